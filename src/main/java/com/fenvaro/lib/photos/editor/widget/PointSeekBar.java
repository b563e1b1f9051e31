/*
 * Draws five evenly spaced points of growing radius on a line and turns a tap into a brush size.
 * selectPosition is the state shared by drawing and touch handling. A finger lift maps x to a
 * slot, clamps it, redraws and reports 15 + 5 × slot to the listener.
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
 * A row of five points of growing size (brush sizes); a tap selects one and reports its size: 15, 20, 25, 30 or 35
 * (the third, 25, is the size the panels start with).
 */
public class PointSeekBar extends View {

    /** Told the size of the point that was tapped. */
    public interface OnPointSeekBarListener {
        void onPointSeek(int size);
    }

    /**
     * Used for the slot width, the clamp and the drawing loop alike.
     */
    public static final int COUNT = 5;
    /**
     * Kept within 0..COUNT-1 by setSelectPosition; starts at 0 until set.
     */
    public int selectPosition = 0;
    public int selectColor = Color.WHITE;
    public int normalColor;
    public OnPointSeekBarListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the dp radii and lengths used in drawing to pixels.
        density = context.getResources().getDisplayMetrics().density;
        normalColor = context.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_point_seek_bar_point_color);
    }

    public void setPointSeekBar(OnPointSeekBarListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int position) {
        // Clamps out-of-range input, so -1 becomes 0 and 7 becomes 4.
        selectPosition = Math.max(0, Math.min(COUNT - 1, position));
        invalidate();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public float centerX(int index) {
        // The content width is split into COUNT equal slots, with each point at a slot centre;
        // width 500 with no padding gives step 100, so index 2 sits at 250.
        float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        return getPaddingLeft() + step * (index + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(normalColor);
        canvas.drawLine(centerX(0), cy, centerX(COUNT - 1), cy, paint);
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(i == selectPosition ? selectColor : normalColor);
            // Radius grows by 2dp per slot: 3, 5, 7, 9, 11dp.
            canvas.drawCircle(centerX(i), cy, (3 + 2 * i) * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Accepting the down event is needed to receive the later ACTION_UP.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
            // Math.max(1f, step) prevents division by zero before layout; with step 100, x=260
            // gives slot 2, and x=-150 gives -1, which the clamp turns into 0.
            int index = (int) ((event.getX() - getPaddingLeft()) / Math.max(1f, step));
            setSelectPosition(index);
            if (listener != null) {
                // Uses the clamped slot, so slot 2 reports 25.
                listener.onPointSeek(15 + 5 * selectPosition);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
