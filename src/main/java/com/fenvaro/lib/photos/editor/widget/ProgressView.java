/*
 * Draws a round tool button: a background circle, a progress arc and a centred icon. The setters
 * only store a field and request a redraw. onDraw recomputes all geometry from the current size on
 * every pass, so the view follows any resize. Clamping of the value happens only at draw time.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.editor.EditorActions;

/**
 * Round tool icon with a ring that shows a value: the ring fills clockwise from the top for a
 * positive value and anticlockwise for a negative one, as a share of the maximum.
 */
public class ProgressView extends View {
    public boolean selected;
    public Drawable icon;
    /**
     * setMaxValue keeps this at least 1, so the sweep division never divides by zero.
     */
    public int maxValue = 100;
    /**
     * Stored as given; values beyond ±maxValue are clamped only while drawing, which gives a full
     * ring.
     */
    public int progressValue;
    public int circleBgColor = 0x33FFFFFF;
    public int progressColor = Color.WHITE;
    public int reverseProgressColor = 0xFFFFC107;
    public int iconColor = Color.WHITE;
    public EditorActions.BackgroundMode typeStyle = EditorActions.BackgroundMode.DEFAULT;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelect(boolean select) {
        selected = select;
        invalidate();
    }

    public void setResource(int resId) {
        // mutate() keeps the colour filter set in onDraw from reaching the shared state of other
        // drawables loaded from the same resource. A resId of 0 removes the icon.
        icon = resId == 0 ? null : getContext().getResources().getDrawable(resId, null).mutate();
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = Math.max(1, max);
        invalidate();
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    public void setCircleBgColor(int color) {
        circleBgColor = color;
        invalidate();
    }

    public void setReverseProgressColor(int color) {
        reverseProgressColor = color;
        invalidate();
    }

    public void setTypeStyle(EditorActions.BackgroundMode mode) {
        typeStyle = mode;
        invalidate();
    }

    public void setStyleIconColor(int color) {
        iconColor = color;
        // One colour tints both the icon and the positive arc; reverseProgressColor for negative
        // values stays separate.
        progressColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 2;
        // Uses the smaller side less one stroke on each side, so the ring is not clipped; a
        // 100×120 view at density 2 gives stroke 4, size 92, left 4, top 14.
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(circleBgColor);
        canvas.drawOval(oval, paint);
        if (progressValue != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressValue > 0 ? progressColor : reverseProgressColor);
            // Example with max 100: a value of 25 gives 90°, -50 gives -180° (anticlockwise), and
            // 150 is clamped to a full 360°.
            float sweep = 360f * Math.max(-maxValue, Math.min(maxValue, progressValue)) / maxValue;
            // -90 starts at the top, because angles count clockwise from three o'clock; false
            // draws the arc without wedge lines to the centre.
            canvas.drawArc(oval, -90, sweep, false, paint);
        }
        if (icon != null) {
            // A quarter inset on each side leaves the icon in the middle half of the circle.
            int inset = (int) (size / 4);
            icon.setBounds((int) left + inset, (int) top + inset, (int) (left + size) - inset, (int) (top + size) - inset);
            if (typeStyle != EditorActions.BackgroundMode.DEFAULT) {
                icon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            } else {
                // Resetting each pass removes an earlier tint after a switch back to DEFAULT;
                // SRC_IN keeps the icon's shape and replaces its colour.
                icon.setColorFilter(null);
            }
            icon.draw(canvas);
        }
    }
}
