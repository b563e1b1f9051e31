package com.fenvaro.lib.cameracompat;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Tap-to-focus state of one open camera: turns a tap on the preview into focus and metering areas
 * (camera coordinates -1000..1000), tracks the autofocus run and tells the focus view.
 * States: 0 idle, 1 focusing, 2 focusing with a capture waiting, 3 success, 4 failed.
 */
public class FocusManager {

    /** The on-screen focus indicator. */
    public interface Listener {
        void startFocusing();

        void startFocusAtCenter();

        void setFocusPoint(float x, float y);

        void onFocusSuccess(boolean scheduleReset);

        void onFocusFailed(boolean scheduleReset);

        void reset();

        void cancelFocus();
    }

    /** The camera side; it gets no calls of its own, a null one stops tap requests. */
    public interface Callback {
    }

    public Listener focusView;
    public Callback callback;
    public CameraCapabilities capabilities;
    public boolean mirror;
    public boolean initialized;
    public boolean focusAreaSupported;
    public boolean meteringAreaSupported;
    public int displayOrientation;
    public volatile int state;
    public final Rect previewRect = new Rect();
    public List<Camera.Area> focusAreas;
    public List<Camera.Area> meteringAreas;
    public long resetDelayMillis = 3000L;
    public HandlerThread handlerThread;
    public Handler handler;
    private final Matrix previewToCamera = new Matrix();

    public FocusManager(Listener focusView, Callback callback) {
        this.focusView = focusView;
        this.callback = callback;
    }

    /** Message 0 clears the tap areas once resetDelayMillis has passed. */
    public class FocusHandler extends Handler {
        public FocusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                resetTouchFocus();
            }
        }
    }

    /** Rebuilds the preview-to-camera mapping from the rectangle, orientation and mirroring. */
    public void updateTransform() {
        Matrix cameraToPreview = new Matrix();
        cameraToPreview.setScale(mirror ? -1 : 1, 1);
        cameraToPreview.postRotate(displayOrientation);
        cameraToPreview.postScale(previewRect.width() / 2000f, previewRect.height() / 2000f);
        cameraToPreview.postTranslate(previewRect.centerX(), previewRect.centerY());
        cameraToPreview.invert(previewToCamera);
    }

    /** A square of side size around the tap, clamped to the preview, in camera coordinates. */
    public Rect calculateTapArea(int x, int y, int size) {
        int left = clamp(x - size / 2, previewRect.left, previewRect.right - size);
        int top = clamp(y - size / 2, previewRect.top, previewRect.bottom - size);
        RectF rectF = new RectF(left, top, left + size, top + size);
        previewToCamera.mapRect(rectF);
        Rect rect = new Rect();
        rectF.round(rect);
        rect.left = clamp(rect.left, -1000, 1000);
        rect.top = clamp(rect.top, -1000, 1000);
        rect.right = clamp(rect.right, -1000, 1000);
        rect.bottom = clamp(rect.bottom, -1000, 1000);
        return rect;
    }

    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * AUTO while tap areas are set; otherwise continuous (video or picture) focus. A mode the
     * camera lacks falls back to AUTO, then to its first mode.
     */
    public CameraCapabilities.FocusMode getFocusMode(boolean continuousVideo) {
        CameraCapabilities.FocusMode mode;
        if (focusAreaSupported && focusAreas != null) {
            mode = CameraCapabilities.FocusMode.AUTO;
        } else {
            mode = continuousVideo ? CameraCapabilities.FocusMode.CONTINUOUS_VIDEO
                    : CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
        }
        if (capabilities == null || capabilities.supportsFocusMode(mode)) {
            return mode;
        }
        if (capabilities.supportsFocusMode(CameraCapabilities.FocusMode.AUTO)) {
            return CameraCapabilities.FocusMode.AUTO;
        }
        return capabilities.supportedFocusModes.isEmpty() ? null : capabilities.supportedFocusModes.get(0);
    }

    /** The result of an autofocus run; the areas are cleared after resetDelayMillis. */
    public void onAutoFocus(boolean focused) {
        if (state != 1 && state != 2) {
            return;
        }
        state = focused ? 3 : 4;
        if (focusView != null) {
            if (focused) {
                focusView.onFocusSuccess(false);
            } else {
                focusView.onFocusFailed(false);
            }
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, resetDelayMillis);
        }
    }

    public void cancelAutoFocus() {
        focusAreas = null;
        meteringAreas = null;
        state = 0;
        if (focusView != null) {
            focusView.cancelFocus();
        }
    }

    /** Back to continuous focus over the whole frame. */
    public void resetTouchFocus() {
        focusAreas = null;
        meteringAreas = null;
        state = 0;
        if (focusView != null) {
            focusView.reset();
        }
    }

    /** Stops the focus thread; a later preview start makes a new one. */
    public void onSurfaceDestroyed() {
        state = 0;
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
            handler = null;
        }
    }
}
