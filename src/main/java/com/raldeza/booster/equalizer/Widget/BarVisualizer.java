package com.raldeza.booster.equalizer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the playing audio as a row of bars rising from the bottom, one per density step, each as
 * high as the waveform's amplitude at that point of the latest capture.
 */
public class BarVisualizer extends View {
    private final Paint paint = new Paint();
    private int density = 50;
    private byte[] waveform;
    private Visualizer visualizer;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDensity(int density) {
        this.density = density;
    }

    /**
     * Follows the audio of the given session, leaving the one followed before.
     */
    public void setPlayer(int audioSessionId) {
        // Only one Visualizer is held per view, so the old one is released before a new session is
        // followed.
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(audioSessionId);
        // Uses the largest capture size the device allows, so there are the most samples to pick
        // bars from.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Captures at half the maximum rate, with waveform capture only (true, false), so
        // onFftDataCapture stays empty.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length == 0) {
            return;
        }
        // Bar i reads sample i * length / density. With 1024 samples and density 50, bar 1 reads
        // sample 20.
        float barWidth = getWidth() / (float) density;
        for (int i = 0; i < density; i++) {
            // Samples are unsigned 8-bit with silence at 128.
            int sample = waveform[i * waveform.length / density] & 0xff;
            // A sample of 255 gives height * 127 / 128 and a sample of 128 gives 0; 0 gives the
            // full height.
            float barHeight = getHeight() * Math.abs(sample - 128) / 128f;
            // The right edge is one pixel short, which leaves a gap between bars.
            canvas.drawRect(i * barWidth, getHeight() - barHeight, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
