/*
 * Adapts a CameraController2 to the CameraProxy interface. It opens the controller on the caller's
 * thread and then starts a dedicated HandlerThread. Most camera operations are then posted as
 * numbered messages that CameraHandler runs on that thread, in the order they were sent. Getters,
 * the listener and error-callback setters, applySetting and clearSurface call the controller
 * directly on the caller's thread. Handler-based methods other than configure, startPreview,
 * stopPreview and release need a successful open first. release queues the teardown and drops
 * every reference.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Objects;

@SuppressLint({"NewApi"})
public final class Camera2ProxyAdvance extends CameraProxy {
    // Set by open and cleared by release; the direct-call methods read it without a null check, so
    // they need a successful open and no release since.
    public CameraController2 controller;
    public HandlerThread handlerThread;
    public CameraHandler handler;

    // Bundles the four takePicture arguments into one object, because a Message carries only two
    // ints and one obj.
    public static class PictureRequest {
        public CameraProxy.PictureCallback request;
        public PictureOptions options;
        public boolean keepPreview;
        public int orientation;

        public PictureRequest(PictureCallback request, PictureOptions options, boolean keepPreview, int orientation) {
            this.request = request;
            this.options = options;
            this.keepPreview = keepPreview;
            this.orientation = orientation;
        }
    }

    // Runs each numbered message against the controller on the camera thread. Callbacks are parked
    // in fields because a message has room for only one object.
    public static class CameraHandler extends Handler {
        public CameraProxy.StateCallback stateCallback;
        public CameraProxy.CaptureCallback captureCallback;
        public CameraProxy.FrameCallback previewCallback;
        public boolean previewSet = false;
        /**
         * Held weakly, so once nothing else reaches the controller, every message is silently
         * ignored.
         */
        public final WeakReference<CameraController2> owner;

        public CameraHandler(Looper looper, CameraController2 controller) {
            super(looper);
            this.owner = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraController2 controller = this.owner.get();
            if (controller != null) {
                switch (msg.what) {
                    // Opens the controller when obj is a Context; any other obj is ignored.
                    case 1:
                        Object content = msg.obj;
                        if (content != null && (content instanceof Context)) {
                            controller.open((Context) content);
                            return;
                        }
                        return;
                    case 2:
                        // The callbacks are read when the message runs, not when configure was
                        // called, so a later configure that arrives before this runs replaces
                        // them.
                        controller.configure(msg.arg1, this.stateCallback, this.captureCallback);
                        return;
                    case 3:
                        // The result is stored for setPreviewTexture, which reads it after its
                        // sync token wakes it.
                        this.previewSet = controller.setPreviewTexture((SurfaceTexture) msg.obj);
                        return;
                    case 4:
                        controller.applySetting(null, msg.arg1);
                        return;
                    case 5:
                        controller.startPreview();
                        return;
                    case 6:
                        controller.stopPreview();
                        return;
                    case 7:
                        // Because the queue runs messages in order, everything posted before
                        // release runs before this. quitSafely then lets already-due messages
                        // finish before the looper stops.
                        controller.release();
                        Looper looper = getLooper();
                        if (looper != null) {
                            looper.quitSafely();
                        }
                        return;
                    case 8:
                        controller.setFrameCallback(this.previewCallback);
                        return;
                    case 9:
                        try {
                            // A NullPointerException from prepare is logged and swallowed so the
                            // camera thread keeps running.
                            controller.prepare();
                            break;
                        } catch (NullPointerException ex) {
                            Log.e("Camera2ProxyAdvance", "I don't know how this is occurred because if(camera != null) is called.");
                            break;
                        }
                    // arg1 is 1 when the caller asked for a preview request, and it is passed on
                    // as previewRequest.
                    case 16:
                        boolean previewRequest = msg.arg1 == 1;
                        controller.sendRequest((CameraInfo) msg.obj, previewRequest);
                        break;
                    case 17:
                        Object content2 = msg.obj;
                        // Only a PictureRequest triggers a capture; any other obj falls through to
                        // break and is dropped.
                        if (content2 != null && (content2 instanceof PictureRequest)) {
                            PictureRequest request = (PictureRequest) content2;
                            controller.takePicture(request.request, request.options, request.keepPreview, request.orientation);
                            return;
                        }
                        break;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public boolean open(Context context) {
        // The controller is opened on the caller's thread, before the handler thread exists. On
        // failure no thread is started and handler stays null.
        this.controller = new CameraController2();
        if (!this.controller.open(context)) {
            return false;
        }
        this.handlerThread = new HandlerThread("Thread-Camera2Advance");
        this.handlerThread.start();
        this.handler = new CameraHandler(this.handlerThread.getLooper(), this.controller);
        return true;
    }

    @Override
    public boolean handleThreadException(Thread t, Throwable ex) {
        // Defers to the controller when one exists. Otherwise it claims, by returning true,
        // non-ThreadDeath exceptions from camera-framework threads. For example, a thread named
        // "RequestThread-3" matches through contains and is only logged. "LegacyCameraCallback"
        // must match the whole name exactly.
        if (this.controller != null) {
            return this.controller.handleThreadException(t, ex);
        }
        if (!(ex instanceof ThreadDeath)) {
            String threadName = t.getName();
            if (threadName.contains("RequestThread-")) {
                Log.e("Camera2ProxyAdvance", "We cannot handle the exception triggered by RequestThread:" + ex.getMessage());
                return true;
            } else if ("LegacyCameraCallback".contentEquals(threadName)) {
                Log.e("Camera2ProxyAdvance", "We cannot handle the exception triggered by Thread(LegacyCameraCallback):" + ex.getMessage());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sendRequest(CameraInfo cameraInfo, boolean previewRequest) {
        // Always returns true at once; the controller's own handling happens later on the camera
        // thread, and its outcome is not reported here.
        Message message = this.handler.obtainMessage(16);
        message.obj = cameraInfo;
        message.arg1 = previewRequest ? 1 : 0;
        message.sendToTarget();
        return true;
    }

    @Override
    public int getIntSetting(int defaultValue) {
        return this.controller.getIntSetting(defaultValue);
    }

    @Override
    public int getIntRange(int index) {
        return this.controller.getIntRange(index);
    }

    @Override
    public void setListener(ProxyListener listener) {
        this.controller.listener = listener;
    }

    @Override
    public void takePicture(PictureCallback callback, PictureOptions options, boolean previewStillRunning, int deviceOrientation) {
        Message message = this.handler.obtainMessage(17);
        message.obj = new PictureRequest(callback, options, previewStillRunning, deviceOrientation);
        message.sendToTarget();
    }

    @Override
    public int getCurrentIndex() {
        return this.controller.cameraIndex;
    }

    @Override
    public CameraCapabilities getCharacteristics() {
        // For example, with cameraIndex 1 the capabilities wrap characteristics[1]. The cache is
        // not rebuilt here when the index changes.
        CameraController2 controller = this.controller;
        // Built lazily from the current camera's characteristics and cached on the controller
        if (controller.capabilities == null) {
            controller.capabilities = new Camera2Capabilities(controller.characteristics[controller.cameraIndex]);
        }
        return controller.capabilities;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this.controller.getCameraInfo();
    }

    @Override
    public boolean isOpened() {
        return this.controller.opened;
    }

    @Override
    public void configure(int cameraIndex, StateCallback stateCallback, CaptureCallback captureCallback) {
        // Does nothing before open succeeds. The callbacks are stored before the message is sent,
        // so the handler thread sees them when message 2 runs.
        if (this.handler != null) {
            this.handler.stateCallback = stateCallback;
            this.handler.captureCallback = captureCallback;
            Message msg = this.handler.obtainMessage(2);
            msg.arg1 = cameraIndex;
            msg.sendToTarget();
        }
    }

    @Override
    public void setFrameCallback(final FrameCallback callback) {
        // The callback travels in a handler field instead of the message, and the controller
        // receives it on the camera thread.
        this.handler.previewCallback = callback;
        this.handler.obtainMessage(8).sendToTarget();
    }

    @Override
    public boolean setPreviewTexture(final SurfaceTexture surfaceTexture) {
        Handler handler = this.handler;
        Objects.requireNonNull(handler);
        // Turns the asynchronous handler call into a synchronous one so the caller gets the
        // controller's boolean result.
        SyncToken token = new SyncToken();
        // Blocks until the handler thread has applied the texture
        synchronized (token.lock) {
            Message message = handler.obtainMessage(3);
            message.obj = surfaceTexture;
            message.sendToTarget();
            handler.post(token.unlockRunnable);
            try {
                token.lock.wait();
            } catch (InterruptedException e) {
                // On interrupt the wait ends early, and previewSet may still hold the result of an
                // earlier call.
                e.printStackTrace();
            }
        }
        return ((CameraHandler) handler).previewSet;
    }

    @Override
    public void prepare() {
        // No null check here, so this needs an open that succeeded and no release since.
        this.handler.obtainMessage(9).sendToTarget();
    }

    @Override
    public void startPreview() {
        // Silently ignored before open succeeds or after release.
        if (this.handler != null) {
            this.handler.obtainMessage(5).sendToTarget();
        }
    }

    @Override
    public void stopPreview() {
        if (this.handler != null) {
            this.handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    public boolean applySetting(Setting setting, int displayOrientation) {
        // Runs synchronously on the caller's thread, unlike message 4, which the handler routes
        // with a null setting.
        return this.controller.applySetting(setting, displayOrientation);
    }

    @Override
    public void clearSurface(ResetListener listener) {
        this.controller.clearSurface(listener);
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // Message 7 is queued before the references are dropped, so the handler thread still
            // performs the controller release and quits its own looper. The thread is not joined,
            // so release returns before teardown finishes.
            this.handler.obtainMessage(7).sendToTarget();
            this.handler = null;
        }
        if (this.handlerThread != null) {
            this.handlerThread = null;
        }
        this.controller = null;
    }

    @Override
    public void setErrorCallback(ErrorCallback callback) {
        this.controller.errorCallback = callback;
    }
}
