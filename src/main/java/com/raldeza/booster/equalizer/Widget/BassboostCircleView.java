/*
 * Draws a round knob as a grey track with a coloured arc over it, whose length follows the
 * progress, and a filled centre disc in the same colour as the arc. Touches around the centre
 * become a progress step. setProgress clamps the value and redraws. onTouchEvent maps the touch
 * angle to a step, sets it and reports it to the listener only when it differs from the current
 * step.
 */
package com.raldeza.booster.equalizer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.booster.equalizer.R;

/**
 * A round knob with progress 0..18. Its arc runs clockwise over 270 degrees from the lower left to
 * the lower right; dragging around the centre turns it. Switched off with setEnableView(false), it
 * shows grey and ignores touch.
 */
public class BassboostCircleView extends View {
    private static final int MAX = 18;
    /**
     * Canvas angles run clockwise from three o'clock, so 135 is the lower left and 135 + 270 =
     * 405, that is 45, the lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress;
    private boolean enableView = true;
    private onProgressChangedListener listener;

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps without calling the listener: 25 becomes 18 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setEnableView(boolean enableView) {
        this.enableView = enableView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 120 x 100 view the half-size is 50, so the stroke is about 8.3 and the arc's
        // centre line sits at a radius of about 41.7, which keeps the whole stroke inside the
        // view.
        float stroke = Math.min(cx, cy) / 6;
        float radius = Math.min(cx, cy) - stroke;
        int onColor = ContextCompat.getColor(getContext(), enableView ? R.color.colorAccent : R.color.grey_color);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.grey_color));
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(onColor);
        // Progress 9 gives 270 * 9 / 18 = 135 degrees of coloured arc.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius - 2 * stroke, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableView) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            // atan2 on screen coordinates, where y grows downward, already runs clockwise like the
            // canvas, and adding 720 before the modulo keeps the result in 0..360. A touch
            // straight above the centre gives -90, so (-90 - 135 + 720) % 360 = 135 and the step
            // is round(135 / 270 * 18) = 9.
            double fromStart = (angle - START_ANGLE + 720) % 360;
            // The gap at the bottom between the arc's ends leaves the knob where it is.
            if (fromStart <= SWEEP_ANGLE) {
                int newProgress = (int) Math.round(fromStart / SWEEP_ANGLE * MAX);
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (listener != null) {
                        listener.onProgressChanged(newProgress);
                    }
                }
            }
        }
        // Returning true after the DOWN keeps the MOVE events of the drag coming to this view.
        return true;
    }
}
