/*
 * Zooms the layout with a two-finger pinch while canOperate is set. Multi-finger touches are taken
 * from the children and fed to a ScaleGestureDetector. The accumulated scale is applied as the
 * layout's own scaleX and scaleY. reset returns scale and translation to identity.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds the cutout canvas; while operating is allowed, two fingers zoom and move it.
 */
public class CutoutGestureFrameLayout extends FrameLayout {
    public boolean canOperate;
    public float scale = 1f;
    public final ScaleGestureDetector scaleDetector;

    public CutoutGestureFrameLayout(Context context) {
        this(context, null);
    }

    public CutoutGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1–4, e.g. at scale 3 a factor of 2 gives 4, and a factor of 0.2 gives
                // 1 rather than 0.6.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    /** Back to no zoom and no move. */
    public void reset() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Single-finger touches still reach the children; only multi-finger gestures are taken
        // over.
        return canOperate && ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canOperate) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
