/*
 * A horizontal slider whose value runs from -max to max. positionOf maps a value to x between ends
 * inset by the thumb radius, and valueAt is its inverse, rounded and clamped. Drawing and touch
 * share progress and max. A drag reports start, then a change only when the integer value differs,
 * then stop.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider centred on zero: the value runs from -max to max, the track fills from the middle to the
 * thumb, and the value is drawn above the thumb.
 */
public class TextProgressView extends View {

    /** Told when a drag starts, moves and ends. */
    public interface OnProgressChangedListener {
        void onStartTrackingTouch(TextProgressView view, int progress);

        void onStopTrackingTouch(TextProgressView view, int progress);

        void onProgressChanged(TextProgressView view, int progress);
    }

    /**
     * setMax keeps this at least 1, so positionOf and valueAt never divide by zero.
     */
    public int max = 100;
    /**
     * setProgress and moveTo keep this within -max..max.
     */
    public int progress = 0;
    public int progressColor = Color.WHITE;
    public int bgColor = 0x66FFFFFF;
    public int thumbColor = Color.WHITE;
    public OnProgressChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSeekBarProgressClickListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Re-clamps the current value to the new range; progress 80 with setMax(50) becomes 50.
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int value) {
        // Does not notify the listener, so changes made in code fire no onProgressChanged.
        progress = Math.max(-max, Math.min(max, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public float thumbRadius() {
        // Also the inset of the track ends, so the thumb at ±max stays inside the padding.
        return 8 * density;
    }

    public float positionOf(int value) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        // With left 16, width 200 and max 100, a value of -100 maps to 16, 0 to 116 and 100 to
        // 216.
        return left + width * (value + max) / (2f * max);
    }

    public int valueAt(float x) {
        float left = getPaddingLeft() + thumbRadius();
        // Math.max(1, …) prevents division by zero before layout.
        float width = Math.max(1, getWidth() - getPaddingRight() - thumbRadius() - left);
        // Inverse of positionOf: x=166 gives 150/200 × 200 − 100 = 50.
        int value = Math.round((x - left) / width * 2 * max - max);
        return Math.max(-max, Math.min(max, value));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The track sits at 65% of the height, leaving room for the value text above the thumb.
        float cy = getHeight() * 0.65f;
        float stroke = 2 * density;
        paint.setStrokeWidth(stroke);
        paint.setColor(bgColor);
        canvas.drawLine(positionOf(-max), cy, positionOf(max), cy, paint);
        float x = positionOf(progress);
        paint.setColor(progressColor);
        // Fills from the centre toward the thumb on either side of zero.
        canvas.drawLine(positionOf(0), cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, thumbRadius(), paint);
        paint.setColor(progressColor);
        paint.setTextSize(11 * density);
        // The baseline sits 4dp above the thumb; the centre alignment set in the constructor
        // centres the text on the thumb.
        canvas.drawText(String.valueOf(progress), x, cy - thumbRadius() - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent such as a scrolling container from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // Reports the value as it was before the touch moves it.
                    listener.onStartTrackingTouch(this, progress);
                }
                // A tap jumps straight to the touched position.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied first, so stop reports the value where the finger
                // left.
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void moveTo(float x) {
        int value = valueAt(x);
        // Many pixels round to the same value, so the redraw and callback run only on a real
        // change.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress);
            }
        }
    }
}
