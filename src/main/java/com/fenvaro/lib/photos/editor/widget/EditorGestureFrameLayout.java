/*
 * Zooms and pans its first child by setting that child's scale and translation, but only while
 * canOperate is true. When a second finger goes down, onInterceptTouchEvent takes the gesture from
 * the children and calls begin. begin records the starting finger distance, the current scale and
 * the midpoint. Each following ACTION_MOVE scales by the distance ratio and shifts by the
 * midpoint's step, until a finger lifts and finishOperate ends the gesture.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets two fingers zoom (1x to 4x) and move the editing area inside it while operating is
 * allowed; one finger goes through to the picture and its layers.
 */
public class EditorGestureFrameLayout extends FrameLayout {
    /**
     * Upper clamp of the zoom; the lower clamp is 1, so the area never shrinks below its own size.
     */
    public static final float MAX_SCALE = 4f;

    /**
     * While false, touches take the plain FrameLayout path, and turning it off ends any gesture.
     */
    public boolean canOperate;
    public boolean operating;
    public float startDistance;
    public float startScale = 1f;
    public float lastMidX;
    public float lastMidY;

    public EditorGestureFrameLayout(Context context) {
        this(context, null);
    }

    public EditorGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
        if (!canOperate) {
            finishOperate();
        }
    }

    /** Ends the gesture in progress. */
    public void finishOperate() {
        operating = false;
    }

    /** Ends any gesture and puts the area back to its own size and place. */
    public void reset() {
        finishOperate();
        View content = getContent();
        if (content != null) {
            content.setScaleX(1f);
            content.setScaleY(1f);
            content.setTranslationX(0f);
            content.setTranslationY(0f);
        }
    }

    public View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the moment a second pointer lands starts a gesture; after that, operating keeps
        // every event here until the gesture ends.
        if (canOperate && ev.getPointerCount() >= 2 && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            begin(ev);
            return true;
        }
        return operating || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canOperate) {
            return super.onTouchEvent(ev);
        }
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A further finger restarts the baseline, measured from the first two pointers.
                begin(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (operating && ev.getPointerCount() >= 2 && content != null) {
                    // Example: start scale 1, start distance 200 and fingers now 300 apart give
                    // 1.5; the result is clamped to 1..4.
                    float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * distance(ev) / startDistance));
                    content.setScaleX(scale);
                    content.setScaleY(scale);
                    float midX = (ev.getX(0) + ev.getX(1)) / 2;
                    float midY = (ev.getY(0) + ev.getY(1)) / 2;
                    // The pan adds the midpoint's move since the last event to the current
                    // translation.
                    content.setTranslationX(content.getTranslationX() + midX - lastMidX);
                    content.setTranslationY(content.getTranslationY() + midY - lastMidY);
                    lastMidX = midX;
                    lastMidY = midY;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger lifting ends the zoom; the remaining fingers do not zoom again until
                // another finger goes down.
                finishOperate();
                return true;
            default:
                return operating;
        }
    }

    public void begin(MotionEvent ev) {
        View content = getContent();
        operating = true;
        // At least 1, so the later division by startDistance never divides by zero.
        startDistance = Math.max(1f, distance(ev));
        // Starting from the current scale lets a new pinch continue from the last zoom.
        startScale = content == null ? 1f : content.getScaleX();
        lastMidX = (ev.getX(0) + ev.getX(1)) / 2;
        lastMidY = (ev.getY(0) + ev.getY(1)) / 2;
    }

    public static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }
}
