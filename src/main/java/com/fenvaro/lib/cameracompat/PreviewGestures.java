/*
 * Turns touches on a camera preview view into callbacks for taps, direction-aware swipes, vertical
 * scrolls and pinch scaling. dispatchTouchEvent is the single entry point. It sends single-pointer
 * events to a GestureDetector, whose listener handles taps and scrolls, and multi-pointer events
 * to a ScaleGestureDetector, which calls this view's onScale methods. The flags enabled, zoomOnly,
 * horizontalSwipe and scaleSupported gate those paths, while swipeTriggered and multiTouchSeen
 * carry state across the events of one gesture and are reset on each new down. Listeners are plain
 * fields set through the setters and may be null.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ar.selfie.beauty.camera.R;

import java.util.HashSet;
import java.util.Set;

public class PreviewGestures extends View implements ScaleGestureDetector.OnScaleGestureListener {
    public boolean enabled;
    public boolean zoomOnly;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public VerticalScrollListener verticalScrollListener;
    public ScaleListener scaleListener;
    public SwipeListener swipeListener;
    /**
     * Minimum travel in pixels along the swipe axis, read from a dimension resource in init.
     */
    public int swipeThreshold;
    public Set<TapListener> tapListeners;
    /**
     * Set when a swipe fires and cleared in onDown, so one drag fires at most one swipe.
     */
    public boolean swipeTriggered = false;
    public boolean scaleSupported = true;
    public boolean horizontalSwipe;
    public View.OnTouchListener touchListener;
    public CooCamera.CameraUiCallback uiCallback;
    private boolean multiTouchSeen = false;

    public PreviewGestures(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PreviewGestures(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors; by then the gestureListener field initializer has already
     * run, so the detector receives a non-null listener.
     */
    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(gestureListener);
        tapListeners = new HashSet<>();
        enabled = true;
        zoomOnly = false;
        horizontalSwipe = true;
        swipeThreshold = context.getResources().getDimensionPixelSize(R.dimen.cam_compat_swipe_threshold);
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * When disabled, returning false leaves the event unconsumed, so this view receives nothing
     * more of that gesture. Single-pointer events go only to the gesture detector, multi-pointer
     * events only to the scale detector. Once a second pointer lands, the gesture detector is
     * cancelled and ignores the rest of that gesture. touchListener sees every event either way.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        int pointCount = ev.getPointerCount();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            multiTouchSeen = false;
        }
        if (pointCount <= 1) {
            if (!multiTouchSeen) {
                gestureDetector.onTouchEvent(ev);
            }
        } else {
            if (!multiTouchSeen) {
                multiTouchSeen = true;
                // A cancel copy makes the gesture detector drop its pending tap, long-press and
                // scroll state; the copy is then recycled back to the event pool.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                gestureDetector.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (scaleSupported) {
                scaleDetector.onTouchEvent(ev);
            }
        }
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        // Returning true claims the gesture even when no listener acts on it, so its later events
        // keep arriving here.
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setZoomEnabled(boolean enabled) {
    }

    /**
     * Returning false makes the detector keep accumulating, so each factor is relative to the span
     * when scaling began: fingers spreading from 200 to 300 pixels report 1.5, not the ratio of
     * the last step.
     */
    @Override public boolean onScale(ScaleGestureDetector detector) {
        if (scaleListener != null) {
            scaleListener.onScale2(detector.getScaleFactor());
        }
        return false;
    }

    /**
     * Returning true lets the detector go on to send onScale and onScaleEnd for this gesture.
     */
    @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (scaleListener != null) {
            scaleListener.onScaleBegin2();
        }
        return true;
    }

    @Override public void onScaleEnd(ScaleGestureDetector detector) {
        if (scaleListener != null) {
            scaleListener.onScaleEnd2();
        }
    }

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            swipeTriggered = false;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Coordinates are truncated to whole view-local pixels, and listeners run in HashSet
            // order, which is unspecified. True is returned only when some listener received the
            // tap.
            if (tapListeners.size() > 0) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                for (TapListener listener : tapListeners) {
                    listener.onTap(x, y);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector can pass a null start event; nothing is measured then.
            if (e1 == null) {
                return false;
            }
            if (!zoomOnly) {
                // dx and dy are start minus current, so a finger moving right or down makes them
                // negative.
                int dx = (int) (e1.getX() - e2.getX());
                int dy = (int) (e1.getY() - e2.getY());
                boolean swipeHorizontal = false;

                if (horizontalSwipe) {
                    // Any rotation other than 90, 180 or 270, including the case where no
                    // uiCallback is set, uses the axes for rotation 0.
                    int rotation = uiCallback != null ? uiCallback.getDisplayRotation() : 0;
                    if (swipeListener != null && !swipeTriggered) {
                        // A swipe needs travel past swipeThreshold on the rotation's axis and more
                        // than twice the travel on the other axis, since << 1 doubles. Example at
                        // rotation 0 with a threshold of 100: moving from x 500 to 700 while y
                        // drifts 30 gives dx -200, which exceeds both 100 and 60, so
                        // onSwipePrevious fires.
                        switch (rotation) {
                            case 90:
                                swipeHorizontal = dy > 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > (Math.abs(dx) << 1);
                                break;
                            case 180:
                                swipeHorizontal = dx > 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > (Math.abs(dy) << 1);
                                break;
                            case 270:
                                swipeHorizontal = dy < 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > (Math.abs(dx) << 1);
                                break;
                            case 0:
                            default:
                                swipeHorizontal = dx < 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > (Math.abs(dy) << 1);
                                break;
                        }
                        if (swipeHorizontal) {
                            swipeTriggered = true;
                            swipeListener.onSwipePrevious();
                            return true;
                        }

                        // The same test with the direction reversed picks onSwipeNext; at rotation
                        // 0 that means a finger moving left.
                        switch (rotation) {
                            case 90:
                                swipeHorizontal = dy < 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > (Math.abs(dx) << 1);
                                break;
                            case 180:
                                swipeHorizontal = dx < 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > (Math.abs(dy) << 1);
                                break;
                            case 270:
                                swipeHorizontal = dy > 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > (Math.abs(dx) << 1);
                                break;
                            case 0:
                            default:
                                swipeHorizontal = dx > 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > (Math.abs(dy) << 1);
                                break;
                        }
                        if (swipeHorizontal) {
                            swipeTriggered = true;
                            swipeListener.onSwipeNext();
                            return true;
                        }
                    }
                }

                // Reached whenever no swipe fired on this event, including every later scroll of a
                // drag once swipeTriggered is set; distanceY is the detector's change since the
                // previous scroll call.
                if (verticalScrollListener != null) {
                    if (verticalScrollListener.canScroll()) {
                        verticalScrollListener.onVerticalScroll(distanceY);
                    }
                }
            }
            // Scrolls report false even after feeding the vertical listener; only a fired swipe
            // returns true.
            return false;
        }
    };

    public void setIsHorizontalSwipe(boolean horizontalSwipe) {
        this.horizontalSwipe = horizontalSwipe;
    }

    public void setUICallback(CooCamera.CameraUiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setIsSupportScale(boolean supportScale) {
        this.scaleSupported = supportScale;
    }

    public void setOnScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setOnVerticalScrollListener(VerticalScrollListener verticalScrollListener) {
        this.verticalScrollListener = verticalScrollListener;
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setZoomOnly(boolean zoomOnly) {
        this.zoomOnly = zoomOnly;
    }

    /**
     * Sets only this class's flag and does not call the View method, so dispatchTouchEvent and
     * isEnabled follow it while the View's own enabled state stays unchanged.
     */
    @Override public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface ScaleListener {
        void onScale2(float scaleFactor);

        void onScaleBegin2();

        void onScaleEnd2();
    }

    public interface VerticalScrollListener {
        boolean canScroll();

        void onVerticalScroll(float dy);
    }

    public interface TapListener {
        void onTap(int x, int y);
    }

    public interface SwipeListener {
        void onSwipePrevious();

        void onSwipeNext();
    }
}
