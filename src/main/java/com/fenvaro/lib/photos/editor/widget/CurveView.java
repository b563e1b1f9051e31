/*
 * Lets the user shape tone curves on a square plot that maps levels 0..255 to view pixels through
 * side, toViewX and toViewY, with y flipped so 255 is at the top. onDraw draws the grid, a
 * histogram from the three per-level count arrays, the curve from curveFilter's lookup table, and
 * the current channel's control points. onTouchEvent turns touches back into levels and edits that
 * channel's point list in place. sendPreview then gives the editor either the selector's own
 * items, when the curves change nothing, or one curves filter made from curveFilter.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterCurves;
import com.fenvaro.photos.imagefilters.curve.CurveFilter;

import java.util.Collections;
import java.util.List;

import app.editor.CurveSelectorHost;
import app.editor.CurveViewHolder;
import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.filter.FilterParams;
import app.util.ClassFilterPair;

/**
 * The curves tool's drawing area. It shows the picture's histogram for the chosen channel
 * (0 all, 1 red, 2 green, 3 blue) under that channel's tone curve; a touch adds or drags a control
 * point (dragging a middle point out of the square removes it), and each change is sent to the
 * editor as a preview of the curves filter.
 */
public class CurveView extends View implements CurveSelectorHost, CurveViewHolder {
    /**
     * Once a channel has this many points, ACTION_DOWN adds no new one.
     */
    public static final int MAX_POINTS = 10;
    /**
     * Indexed by channel, so channel must stay in 0..3.
     */
    public static final int[] CHANNEL_COLORS = {Color.WHITE, 0xFFFF5252, 0xFF69F0AE, 0xFF448AFF};

    public int channel;
    public int checkedId = -1;
    /**
     * Per-level counts shown as the histogram: channels 1..3 use one array each, and channel 0
     * uses their sum.
     */
    public final int[] redCurve = new int[256];
    public final int[] greenCurve = new int[256];
    public final int[] blueCurve = new int[256];
    public CurveFilter curveFilter = new CurveFilter();
    public EditorActions controller;
    public EditorActions.BackgroundMode typeStyle = EditorActions.BackgroundMode.DEFAULT;
    /**
     * The point under the finger, the same object as in the curve's list, so moving it edits the
     * curve directly.
     */
    public PointF dragged;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(EditorActions controller) {
        this.controller = controller;
    }

    public void setTypeStyle(EditorActions.BackgroundMode mode) {
        typeStyle = mode;
        invalidate();
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    /**
     * Side of the square plot: the smaller of the padded width and height, so the grid stays
     * square.
     */
    public float side() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
    }

    public float toViewX(float x) {
        return getPaddingLeft() + x / 255f * side();
    }

    public float toViewY(float y) {
        // Levels grow upward: 255 maps to the top padding and 0 to the top padding plus side.
        return getPaddingTop() + (255 - y) / 255f * side();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float side = side();
        if (side <= 0) {
            return;
        }
        int lineColor = typeStyle == EditorActions.BackgroundMode.DEFAULT ? 0x66FFFFFF : 0x66000000;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(lineColor);
        for (int i = 0; i <= 4; i++) {
            // 63.75 is 255/4, so i 0..4 draws the borders and the quarter lines in each direction.
            canvas.drawLine(toViewX(i * 63.75f), toViewY(0), toViewX(i * 63.75f), toViewY(255), paint);
            canvas.drawLine(toViewX(0), toViewY(i * 63.75f), toViewX(255), toViewY(i * 63.75f), paint);
        }
        int[] histogram = channel == 1 ? redCurve : channel == 2 ? greenCurve : channel == 3 ? blueCurve : null;
        // max starts at 1 so an all-zero histogram draws nothing instead of dividing by zero; the
        // tallest bar reaches the full side.
        int max = 1;
        for (int i = 0; i < 256; i++) {
            max = Math.max(max, histogram != null ? histogram[i] : redCurve[i] + greenCurve[i] + blueCurve[i]);
        }
        // The channel colour with its alpha replaced by 0x33, so the bars stay faint under the
        // curve.
        paint.setColor((CHANNEL_COLORS[channel] & 0x00FFFFFF) | 0x33000000);
        for (int i = 0; i < 256; i++) {
            int count = histogram != null ? histogram[i] : redCurve[i] + greenCurve[i] + blueCurve[i];
            canvas.drawLine(toViewX(i), toViewY(0), toViewX(i), toViewY(0) - side * count / max, paint);
        }
        // The curve is drawn from 256 lookup values, one per level, not from the control points.
        int[] lut = curveFilter.lut(channel);
        path.reset();
        for (int x = 0; x < 256; x++) {
            if (x == 0) {
                path.moveTo(toViewX(x), toViewY(lut[x]));
            } else {
                path.lineTo(toViewX(x), toViewY(lut[x]));
            }
        }
        paint.setStrokeWidth(3);
        paint.setColor(CHANNEL_COLORS[channel]);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (PointF p : curveFilter.curves.get(channel)) {
            canvas.drawCircle(toViewX(p.x), toViewY(p.y), 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float side = side();
        if (side <= 0) {
            return false;
        }
        // Inverse of toViewX/toViewY. A touch outside the square gives levels below 0 or above
        // 255, which the removal check below relies on.
        float x = (event.getX() - getPaddingLeft()) / side * 255;
        float y = 255 - (event.getY() - getPaddingTop()) / side * 255;
        List<PointF> points = curveFilter.curves.get(channel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A point already near the finger is grabbed first. Only when none is near and the
                // list has room is a new, clamped point added.
                dragged = nearest(points, x, y);
                if (dragged == null && points.size() < MAX_POINTS) {
                    dragged = new PointF(clamp(x), clamp(y));
                    points.add(dragged);
                    curveFilter.sort(channel);
                }
                // False when nothing was grabbed, so the rest of the gesture is not delivered
                // here.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The first and last points of the list are the curve's ends: they keep their
                    // x, move only up and down, and are never removed.
                    boolean end = dragged == points.get(0) || dragged == points.get(points.size() - 1);
                    if (!end) {
                        dragged.x = clamp(x);
                    }
                    dragged.y = clamp(y);
                    curveFilter.sort(channel);
                    // Removal tests the raw, unclamped position: going more than 20 levels beyond
                    // the square, for example to x = -25, drops a middle point.
                    if (!end && (x < -20 || x > 275 || y < -20 || y > 275)) {
                        points.remove(dragged);
                        dragged = null;
                    }
                    invalidate();
                    sendPreview();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                invalidate();
                sendPreview();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The control point within 15 levels of (x, y), or null. */
    public PointF nearest(List<PointF> points, float x, float y) {
        // Returns the first point in list order that is within 15 levels on both axes, not
        // necessarily the closest.
        for (PointF p : points) {
            if (Math.abs(p.x - x) < 15 && Math.abs(p.y - y) < 15) {
                return p;
            }
        }
        return null;
    }

    public static float clamp(float v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Hands the current curves to the editor as its preview. */
    public void sendPreview() {
        if (controller == null) {
            return;
        }
        FilterListProvider selector = controller.getFilterSelector();
        if (selector == null) {
            return;
        }
        // An identity curve sends the selector's items unchanged instead of a curves filter.
        if (curveFilter.isIdentity()) {
            controller.setStickers(selector.getItems());
            return;
        }
        List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> pairs =
                Collections.singletonList(new ClassFilterPair<>(ImageFilterCurves.class, new CurveFilter(curveFilter)));
        controller.setFilterItems(selector.buildFilterItems(pairs, false));
    }
}
