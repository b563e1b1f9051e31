/*
 * Follows the first two pointers of a touch stream and turns each move into the change in their
 * distance and angle since the previous event, around their midpoint. The first two-finger event
 * only records the baseline and calls onScaleStart. Later events set scaleFactor and rotation and
 * return what onScaleChange returns. Fewer than two pointers, a lift or a cancel ends the gesture,
 * so the next two-finger event starts a new one.
 */
package app.gesture;

import android.view.MotionEvent;

/**
 * Two-finger gesture: how far the fingers moved apart (scale) and turned (rotation, degrees)
 * since the last event, around their midpoint.
 */
public class TransformGestureDetector {
    public interface Listener {
        void onScaleStart(TransformGestureDetector detector);

        boolean onScaleChange(TransformGestureDetector detector);
    }

    public final Listener listener;
    public boolean inProgress;
    public float focusX;
    public float focusY;
    public float scaleFactor = 1f;
    public float rotation;
    public float lastSpan;
    public float lastAngle;

    public TransformGestureDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP) {
            inProgress = false;
            return false;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float span = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        if (!inProgress) {
            inProgress = true;
            lastSpan = span;
            lastAngle = angle;
            scaleFactor = 1f;
            rotation = 0f;
            listener.onScaleStart(this);
            return true;
        }
        // The ratio is to the previous event, not to the gesture start: spans of 100 then 120 give
        // 1.2. A previous span of zero gives 1.
        scaleFactor = lastSpan > 0 ? span / lastSpan : 1f;
        rotation = angle - lastAngle;
        // Keeps each step within -180..180 when atan2 wraps around: going from 170° to -170° gives
        // -340, which becomes 20.
        if (rotation > 180f) {
            rotation -= 360f;
        } else if (rotation < -180f) {
            rotation += 360f;
        }
        lastSpan = span;
        lastAngle = angle;
        return listener.onScaleChange(this);
    }
}
