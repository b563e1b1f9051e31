/*
 * Implements CameraProxy on camera2 by handing every call to one CameraController2, which holds
 * the device, the session and the callbacks. The proxy keeps no state of its own. Listeners and
 * the error callback are written straight into the controller's fields. The capabilities cache
 * also lives on the controller, so the controller's exposure range reads what getCharacteristics
 * has built.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * CameraProxy over android.hardware.camera2: calls go straight to a CameraController2; the
 * device's own events arrive on the controller's callback thread.
 */
@SuppressLint({"NewApi"})
public final class Camera2Proxy extends CameraProxy {
    public final CameraController2 controller = new CameraController2();

    @Override
    public boolean open(Context context) {
        return controller.open(context);
    }

    @Override
    public void configure(int cameraIndex, StateCallback stateCallback, CaptureCallback captureCallback) {
        controller.configure(cameraIndex, stateCallback, captureCallback);
    }

    @Override
    public boolean isOpened() {
        // Reads the controller's volatile flag, which its device callbacks set and clear on the
        // camera callback thread, so it can lag just after configure or release.
        return controller.opened;
    }

    @Override
    public int getCurrentIndex() {
        return controller.cameraIndex;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return controller.getCameraInfo();
    }

    @Override
    public CameraCapabilities getCharacteristics() {
        // Built lazily for the current index and stored on the controller, where configure resets
        // it to null; when the index lies outside the characteristics that open read, nothing is
        // built and null comes back.
        if (controller.capabilities == null && controller.characteristics.length > controller.cameraIndex) {
            controller.capabilities = new Camera2Capabilities(controller.characteristics[controller.cameraIndex]);
        }
        return controller.capabilities;
    }

    @Override
    public boolean sendRequest(CameraInfo cameraInfo, boolean previewRequest) {
        return controller.sendRequest(cameraInfo, previewRequest);
    }

    @Override
    public boolean setPreviewTexture(SurfaceTexture surfaceTexture) {
        return controller.setPreviewTexture(surfaceTexture);
    }

    @Override
    public boolean applySetting(Setting setting, int displayOrientation) {
        return controller.applySetting(setting, displayOrientation);
    }

    @Override
    public void startPreview() {
        controller.startPreview();
    }

    @Override
    public void stopPreview() {
        controller.stopPreview();
    }

    @Override
    public void clearSurface(ResetListener listener) {
        controller.clearSurface(listener);
    }

    @Override
    public void setListener(ProxyListener listener) {
        controller.listener = listener;
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        controller.setFrameCallback(callback);
    }

    @Override
    public void takePicture(PictureCallback callback, PictureOptions options, boolean previewStillRunning, int deviceOrientation) {
        controller.takePicture(callback, options, previewStillRunning, deviceOrientation);
    }

    @Override
    public void prepare() {
        controller.prepare();
    }

    @Override
    public void closeCamera() {
        // closeCamera and release both end in controller.release, so closing also drops the
        // session, the preview Surface and the JPEG reader; a new preview needs configure,
        // setPreviewTexture and applySetting again.
        controller.release();
    }

    @Override
    public void release() {
        controller.release();
    }

    @Override
    public void setErrorCallback(ErrorCallback callback) {
        controller.errorCallback = callback;
    }

    @Override
    public int getIntSetting(int defaultValue) {
        return controller.getIntSetting(defaultValue);
    }

    @Override
    public int getIntRange(int index) {
        return controller.getIntRange(index);
    }

    @Override
    public boolean handleThreadException(Thread t, Throwable ex) {
        return controller.handleThreadException(t, ex);
    }

    @Override
    public int getFacing(int cameraIndex) {
        return controller.getFacing(cameraIndex);
    }

    @Override
    public int getOrientation(int cameraIndex) {
        return controller.getOrientation(cameraIndex);
    }

    @Override
    public void autoFocus(FocusManager manager) {
        controller.autoFocus(manager);
    }
}
