/*
 * Lays out, draws and handles touch for a discrete slider, with thumbSize and tickX as the shared
 * geometry. onMeasure sizes the height from the thumb, onDraw uses tickX for the backdrop, dots
 * and thumb, and onTouchEvent inverts tickX to snap a touch to a tick index. The fields position,
 * tickMarkCount and thumb are read by all three, and each setter calls invalidate (setThumb also
 * calls requestLayout) so the next draw reflects the change.
 */
package io.aida.plato.components.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider that stops only at its tick marks: positions 0 to tickMarkCount - 1, evenly
 * spaced along a rounded backdrop. Touching or dragging moves the thumb to the nearest tick and
 * reports the new position. setPosition does not report, and keeps a position that lies beyond
 * the ticks (the thumb is then drawn at the last tick).
 */
public class DiscreteSlider extends View {

    public interface DiscreteSliderListener {
        void onPositionChanged(int position);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backdrop = new RectF();
    private final float density;
    private Drawable thumb;
    private int tickMarkCount = 2;
    private int position;
    private DiscreteSliderListener listener;

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        tickPaint.setColor(Color.WHITE);
        setBackdropFillColor(Color.LTGRAY);
        setBackdropStrokeColor(Color.GRAY);
    }

    public void setBackdropFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBackdropStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        requestLayout();
        invalidate();
    }

    /** At least 2. */
    public void setTickMarkCount(int tickMarkCount) {
        // Clamping to 2 keeps the divisor tickMarkCount - 1 in tickX at 1 or more, so it never
        // divides by zero.
        this.tickMarkCount = Math.max(2, tickMarkCount);
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setOnDiscreteSliderChangeListener(DiscreteSliderListener listener) {
        this.listener = listener;
    }

    /**
     * The larger intrinsic side is used so the thumb gets a square box; an intrinsic width of 0 or
     * less falls back to 24dp (48px at density 2) even if the height is set.
     */
    private int thumbSize() {
        if (thumb != null && thumb.getIntrinsicWidth() > 0) {
            return Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        }
        return Math.round(24 * density);
    }

    private float tickX(int index) {
        // Both ends are inset by half a thumb so a thumb centred on the first or last tick stays
        // inside the padding.
        float start = getPaddingLeft() + thumbSize() / 2f;
        float end = getWidth() - getPaddingRight() - thumbSize() / 2f;
        // Example: width 300, no padding, thumb 48 gives start 24 and end 276, so with 3 ticks
        // index 1 lands at 150.
        return start + (end - start) * index / (tickMarkCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is derived; the width comes from the parent's spec or the suggested
        // minimum.
        int height = thumbSize() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The backdrop is half a thumb tall, and using halfHeight as the corner radius makes its
        // ends fully round; the tick dots get a radius of one eighth of the thumb.
        float halfHeight = thumbSize() / 4f;
        backdrop.set(tickX(0) - halfHeight, centerY - halfHeight, tickX(tickMarkCount - 1) + halfHeight, centerY + halfHeight);
        canvas.drawRoundRect(backdrop, halfHeight, halfHeight, fillPaint);
        canvas.drawRoundRect(backdrop, halfHeight, halfHeight, strokePaint);
        for (int i = 0; i < tickMarkCount; i++) {
            canvas.drawCircle(tickX(i), centerY, halfHeight / 2f, tickPaint);
        }
        if (thumb != null) {
            int size = thumbSize();
            // The position is clamped only for drawing, so an out-of-range value set by
            // setPosition stays in the field.
            int x = Math.round(tickX(Math.max(0, Math.min(position, tickMarkCount - 1))) - size / 2f);
            int y = Math.round(centerY - size / 2f);
            thumb.setBounds(x, y, x + size, y + size);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled view lets the touch pass to views below.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The step is 0 or negative when the view is no wider than the thumb plus padding, and
            // then every touch maps to tick 0.
            float step = (tickX(1) - tickX(0));
            // Example: ticks at 24, 150 and 276 give a step of 126, and a touch at x 200 gives
            // (200 - 24) / 126 = 1.40, which rounds to tick 1.
            int nearest = step <= 0 ? 0 : Math.round((event.getX() - tickX(0)) / step);
            nearest = Math.max(0, Math.min(nearest, tickMarkCount - 1));
            // The listener fires only on an actual change, so dragging within one tick's range
            // reports nothing more.
            if (nearest != position) {
                position = nearest;
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(nearest);
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // On the first touch, the parent is told not to intercept, so a scrolling
                // container cannot take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // A cancel is consumed but changes nothing; other actions return false.
        return action == MotionEvent.ACTION_CANCEL;
    }
}
