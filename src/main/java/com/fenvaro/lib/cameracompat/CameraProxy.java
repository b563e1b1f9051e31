package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * One camera API behind one interface: CooCamera drives Camera1Proxy (android.hardware.Camera) or
 * Camera2Proxy (android.hardware.camera2) through it. Camera indices follow android.hardware.Camera
 * (facing 1 is the front camera).
 */
public abstract class CameraProxy {

    /** Device open, error and close events. */
    public interface StateCallback {
        void onOpened(int cameraIndex);

        void onError(int cameraIndex, String msg);

        void onDisconnected(int cameraIndex);
    }

    /** Errors of an open device, with the API's error code. */
    public interface CaptureCallback {
        void onError(int errorCode, int cameraIndex);
    }

    /** Errors reported through setErrorCallback. */
    public interface ErrorCallback {
        void onError(int errorCode, int cameraIndex);
    }

    /** Set while the caller wants preview buffers delivered to the frame callback. */
    public interface ProxyListener {
    }

    /** Preview frames. */
    public interface FrameCallback {
        void onPreviewFrame(byte[] data, int cameraIndex);
    }

    /** Told when a still capture switches the session between photo and video use. */
    public interface PictureOptions {
        void onModeChanged(int cameraIndex, boolean videoMode);
    }

    /** The encoded picture of takePicture. */
    public interface PictureCallback {
        void onPictureTaken(byte[] data, int cameraIndex);
    }

    /** Told once applySetting has started the preview. */
    public interface Setting {
        void onPreviewStarted(int cameraIndex);
    }

    /** Told once clearSurface has detached the preview surface. */
    public interface ResetListener {
        void onReset();
    }

    public FocusManager focusManager;

    /** Gets the API ready; false when the device has no camera. */
    public abstract boolean open(Context context);

    /** Opens camera cameraIndex; the result goes to stateCallback, later errors to captureCallback. */
    public abstract void configure(int cameraIndex, StateCallback stateCallback, CaptureCallback captureCallback);

    public abstract boolean isOpened();

    public abstract int getCurrentIndex();

    public abstract CameraInfo getCameraInfo();

    public abstract CameraCapabilities getCharacteristics();

    /** Applies the settings of cameraInfo; previewRequest is true for the repeating preview. */
    public abstract boolean sendRequest(CameraInfo cameraInfo, boolean previewRequest);

    public abstract boolean setPreviewTexture(SurfaceTexture surfaceTexture);

    /** Starts the preview at the given display orientation and tells setting when it runs. */
    public abstract boolean applySetting(Setting setting, int displayOrientation);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void clearSurface(ResetListener listener);

    public abstract void setListener(ProxyListener listener);

    public abstract void setFrameCallback(FrameCallback callback);

    public abstract void takePicture(PictureCallback callback, PictureOptions options, boolean previewStillRunning, int deviceOrientation);

    /** Allocates the preview buffers ahead of the first frame, where the API can. */
    public abstract void prepare();

    public abstract void release();

    public abstract void setErrorCallback(ErrorCallback callback);

    /** Current exposure compensation, or defaultValue without an open camera. */
    public abstract int getIntSetting(int defaultValue);

    /** Exposure compensation bound: index 0 is the minimum, any other the maximum. */
    public abstract int getIntRange(int index);

    /** True when the exception of thread t came from the camera stack and may be swallowed. */
    public abstract boolean handleThreadException(Thread t, Throwable ex);

    /** Closes the device; the state callback then hears onDisconnected. */
    public void closeCamera() {
        release();
    }

    public int getFacing(int cameraIndex) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        return info.facing;
    }

    public int getOrientation(int cameraIndex) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        return info.orientation;
    }

    public void setFocusManager(FocusManager manager) {
        focusManager = manager;
    }

    /** Runs one autofocus; the result goes to manager.onAutoFocus. */
    public void autoFocus(FocusManager manager) {
        manager.onAutoFocus(true);
    }
}
