/*
 * Drives the main screen's effect controls under Robolectric and checks what reaches the audio
 * effects. Band bars set equalizer levels, and the preset spinner sets the levels and the bars
 * together. The two knobs set the bass boost and virtualizer strengths. The on/off image enables
 * or disables all three effects and their controls, and its state is remembered. The bar
 * visualizer draws from the player's captured waveform. Songs come from Phone, and touch sends a
 * DOWN and then an UP at one point, with no MOVE.
 */
package com.raldeza.booster.equalizer.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.host.PhoneEqualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /** The main screen with a song loaded and the effects switched on. */
    private static MainActivity withEffectsOn() throws Exception {
        Phone.songs("Song");
        MainActivity activity = Phone.start().get();
        // One click on the on/off image switches the effects on for the checks that follow.
        activity.image_on_off.performClick();
        return activity;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void draggingABandBarSetsThatBandsLevel() throws Exception {
        MainActivity activity = withEffectsOn();
        View bar = activity.findViewById(R.id.eq_band320hz_seekbar);

        // y = 0 is the top of the upright bar, so progress reaches its max and band 2, the 320 Hz
        // bar, gets the highest level.
        touch(bar, bar.getWidth() / 2f, 0);
        assertEquals(PhoneEqualizer.MAX_LEVEL, activity.mEqualizer.getBandLevel((short) 2));
        // Three quarters of the way down is a quarter of the way up, which reads as progress 25
        // and level -750.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() * 3 / 4f);
        assertEquals(25, ((SeekBar) bar).getProgress());
        assertEquals(-750, activity.mEqualizer.getBandLevel((short) 2));
        // Band 0 keeps its level, so a bar moves only its own band.
        assertEquals(0, activity.mEqualizer.getBandLevel((short) 0));
    }

    @Test
    public void choosingAPresetAppliesItMovesTheBarsAndSwitchesEffectsOn() throws Exception {
        Phone.songs("Song");
        MainActivity activity = Phone.start().get();
        // The spinner has one entry more than there are presets: position 2 shows Classical yet
        // selects preset 1, so position p picks preset p - 1.
        assertEquals(PhoneEqualizer.PRESET_NAMES.length + 1, activity.spinnerPreset.getCount());
        assertEquals("Classical", activity.spinnerPreset.getItemAtPosition(2));

        activity.spinnerPreset.setSelection(2);
        // Runs the queued main-thread work so the selection has been handled before the checks.
        Phone.idle();
        assertEquals(1, activity.mEqualizer.getCurrentPreset());
        short[] levels = PhoneEqualizer.PRESET_LEVELS[1];
        int[] bars = {R.id.eq_band50hz_seekbar, R.id.eq_band130hz_seekbar, R.id.eq_band320hz_seekbar,
                R.id.eq_band800hz_seekbar, R.id.eq_band2khz_seekbar};
        for (short band = 0; band < 5; band++) {
            // The expected progress maps the level linearly from MIN..MAX onto 0..100, truncating
            // by integer division.
            int progress = (levels[band] - PhoneEqualizer.MIN_LEVEL) * 100 / (PhoneEqualizer.MAX_LEVEL - PhoneEqualizer.MIN_LEVEL);
            assertEquals(progress, ((SeekBar) activity.findViewById(bars[band])).getProgress());
            assertEquals(levels[band], activity.mEqualizer.getBandLevel(band));
        }
        // The on/off image was never clicked, so applying a preset switches all three effects on
        // by itself.
        assertTrue(activity.mEqualizer.getEnabled() && activity.mBassbooter.getEnabled() && activity.mVirtualizer.getEnabled());
        assertEquals(R.drawable.on, shadowOf(activity.image_on_off.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachKnobSetsItsOwnEffectsStrength() throws Exception {
        MainActivity activity = withEffectsOn();
        View bass = activity.findViewById(R.id.bb_boosterview);
        View virtualizer = activity.findViewById(R.id.bb_visualizerview);

        touch(bass, bass.getWidth() / 2f, 0);
        // The knob's top is step 9 of 18, half way, which reads as strength 500.
        assertEquals(500, activity.mBassbooter.getRoundedStrength());
        // The lower right corner lies at the arc's end, step 18, which gives strength 1000, while
        // the bass knob keeps its 500.
        touch(virtualizer, virtualizer.getWidth(), virtualizer.getHeight());
        assertEquals(1000, activity.mVirtualizer.getRoundedStrength());
        assertEquals(500, activity.mBassbooter.getRoundedStrength());
    }

    @Test
    public void onOffSwitchesEveryEffectAndControlAndIsRemembered() throws Exception {
        MainActivity activity = withEffectsOn();
        View bar = activity.findViewById(R.id.eq_band50hz_seekbar);
        View knob = activity.findViewById(R.id.bb_boosterview);
        assertTrue(activity.mEqualizer.getEnabled() && activity.mBassbooter.getEnabled() && activity.mVirtualizer.getEnabled());
        assertTrue(bar.isEnabled());
        touch(knob, knob.getWidth() / 2f, 0);
        assertEquals(500, activity.mBassbooter.getRoundedStrength());

        // A second launch reads the stored on state and starts with the equalizer enabled.
        MainActivity next = Phone.start().get();
        assertEquals(R.drawable.on, shadowOf(next.image_on_off.getDrawable()).getCreatedFromResId());
        assertTrue(next.mEqualizer.getEnabled());

        activity.image_on_off.performClick();
        assertFalse(activity.mEqualizer.getEnabled() || activity.mBassbooter.getEnabled() || activity.mVirtualizer.getEnabled());
        assertFalse(bar.isEnabled());
        assertEquals(R.drawable.off, shadowOf(activity.image_on_off.getDrawable()).getCreatedFromResId());
        // A touch on a disabled knob changes nothing, so the strength stays 500.
        touch(knob, knob.getWidth(), knob.getHeight());
        assertEquals(500, activity.mBassbooter.getRoundedStrength());
    }

    @Test
    public void theVisualizerDrawsBarsFromThePlayersAudio() throws Exception {
        MainActivity activity = withEffectsOn();
        activity.playIcon.performClick();
        // Reads the view's private visualizer so the test can drive its capture.
        Visualizer visualizer = ReflectionHelpers.getField(activity.visualizer, "visualizer");
        assertTrue(visualizer.getEnabled());
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // The first half of the capture is at full amplitude 255 and the second half
                    // at silence 128.
                    waveform[i] = (byte) (i < waveform.length / 2 ? 255 : 128);
                }
                return Visualizer.SUCCESS;
            }
        });
        shadowOf(visualizer).triggerDataCapture();

        Canvas canvas = new Canvas(Bitmap.createBitmap(activity.visualizer.getWidth(), activity.visualizer.getHeight(), Bitmap.Config.ARGB_8888));
        activity.visualizer.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // 90 rectangles means one bar per density step. Bar 0 samples 255, so its height is |255 -
        // 128| / 128 = 127/128 of the view. Bar 89 samples index 89 * length / 90, which is past
        // the half, so it reads 128 and has height 0.
        assertEquals(90, drawn.getRectPaintHistoryCount());
        assertEquals(activity.visualizer.getHeight() * 127 / 128f, drawn.getDrawnRect(0).rect.height(), 1);
        assertEquals(0, drawn.getDrawnRect(89).rect.height(), 0);
        assertEquals(activity.getResources().getColor(R.color.lineBarColor), drawn.getDrawnRect(0).paint.getColor());
    }
}
