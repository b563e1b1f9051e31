/*
 * Adapts the older android.hardware.Camera API to CameraProxy and keeps at most one open Camera in
 * the camera field. configure opens a camera by index and hooks up error forwarding. sendRequest
 * turns a CameraInfo into one Camera.Parameters update, matching sizes with closestSize against
 * capabilities that getCharacteristics reads lazily; applySetting then starts frames. The
 * previewing flag tracks whether preview runs, and sendRequest uses it to decide whether it may
 * change the preview size. While camera is null, methods that need the device return false, null
 * or a default, or do nothing.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * CameraProxy over android.hardware.Camera. Calls run on the caller's thread.
 */
@SuppressWarnings("deprecation")
public class Camera1Proxy extends CameraProxy {
    private static final String TAG = "Camera1Proxy";

    public Camera camera;
    public int cameraIndex;
    public CameraInfo cameraInfo;
    public CameraCapabilities capabilities;
    public StateCallback stateCallback;
    public CaptureCallback captureCallback;
    public ErrorCallback errorCallback;
    public ProxyListener listener;
    public FrameCallback frameCallback;
    /**
     * True between a successful startPreview and a stopPreview, closeCamera or taken picture;
     * sendRequest reads it to decide whether the preview size may change.
     */
    public boolean previewing;

    @Override
    public boolean open(Context context) {
        // Only checks that the device reports at least one camera; nothing is opened until
        // configure, and context is not used.
        return Camera.getNumberOfCameras() > 0;
    }

    @Override
    public void configure(int cameraIndex, StateCallback stateCallback, CaptureCallback captureCallback) {
        // The callbacks are stored before the old camera is closed, so the onDisconnected that
        // closeCamera sends for the previous camera goes to the new stateCallback.
        this.stateCallback = stateCallback;
        this.captureCallback = captureCallback;
        if (camera != null) {
            closeCamera();
        }
        // The index changes only after closeCamera, so that onDisconnected still carries the old
        // index.
        this.cameraIndex = cameraIndex;
        try {
            // Camera.open throws a RuntimeException when the camera is missing or busy; that path
            // leaves camera null and reports through onError instead of onOpened.
            camera = Camera.open(cameraIndex);
        } catch (RuntimeException e) {
            camera = null;
            if (stateCallback != null) {
                stateCallback.onError(cameraIndex, String.valueOf(e.getMessage()));
            }
            return;
        }
        final int index = cameraIndex;
        // The listener reads the captureCallback field when an error arrives, so a later configure
        // changes who hears it, but the index stays the one this camera was opened with.
        camera.setErrorCallback((error, cam) -> {
            if (this.captureCallback != null) {
                this.captureCallback.onError(error, index);
            }
            if (errorCallback != null) {
                errorCallback.onError(error, index);
            }
        });
        // A fresh CameraInfo and a cleared cache, so getCharacteristics reads the new camera's
        // parameters on first use.
        cameraInfo = new CameraInfo();
        capabilities = null;
        if (stateCallback != null) {
            stateCallback.onOpened(cameraIndex);
        }
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    @Override
    public int getCurrentIndex() {
        return cameraIndex;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return camera == null ? null : cameraInfo;
    }

    @Override
    public CameraCapabilities getCharacteristics() {
        if (camera == null) {
            return null;
        }
        // Built once per opened camera and cached until configure clears it.
        if (capabilities == null) {
            capabilities = buildCapabilities(camera.getParameters());
        }
        return capabilities;
    }

    /** The capability lists of one android.hardware.Camera. */
    public static CameraCapabilities buildCapabilities(Camera.Parameters p) {
        // Each list is filled in place; null format and fps lists from the parameters are skipped,
        // while the size lists go straight to SizeUtils.convertCameraSizes.
        CameraCapabilities caps = new CameraCapabilities(new CameraCapabilities.CapabilitiesBuilder());
        caps.supportedPreviewSizes.addAll(SizeUtils.convertCameraSizes(p.getSupportedPreviewSizes()));
        caps.supportedVideoSizes.addAll(SizeUtils.convertCameraSizes(p.getSupportedVideoSizes()));
        caps.supportedPhotoSizes.addAll(SizeUtils.convertCameraSizes(p.getSupportedPictureSizes()));
        if (p.getSupportedPreviewFormats() != null) {
            caps.supportedPreviewFormats.addAll(p.getSupportedPreviewFormats());
        }
        if (p.getSupportedPictureFormats() != null) {
            caps.supportedPhotoFormats.addAll(p.getSupportedPictureFormats());
        }
        if (p.getSupportedPreviewFpsRange() != null) {
            caps.supportedPreviewFpsRange.addAll(p.getSupportedPreviewFpsRange());
        }
        List<String> flashModes = p.getSupportedFlashModes();
        if (flashModes != null) {
            for (String mode : flashModes) {
                // Mode strings with no FlashMode match give null and are skipped, so NO_FLASH is
                // never added here.
                CameraCapabilities.FlashMode flash = toFlashMode(mode);
                if (flash != null) {
                    caps.supportedFlashModes.add(flash);
                }
            }
        }
        List<String> focusModes = p.getSupportedFocusModes();
        if (focusModes != null) {
            for (String mode : focusModes) {
                // Maps back through focusModeName by comparing each mode string with the name of
                // every FocusMode; AUTO, which uses focusModeName's default branch, matches the
                // auto string, and strings that match no mode add nothing.
                for (CameraCapabilities.FocusMode focus : CameraCapabilities.FocusMode.values()) {
                    if (focusModeName(focus).equals(mode)) {
                        caps.supportedFocusModes.add(focus);
                    }
                }
            }
        }
        caps.minExposureCompensation = p.getMinExposureCompensation();
        caps.maxExposureCompensation = p.getMaxExposureCompensation();
        caps.maxNumOfMeteringArea = p.getMaxNumMeteringAreas();
        // Focus areas count only when the camera takes at least one area and also lists AUTO
        // focus; this check relies on the focus modes having been gathered above.
        if (p.getMaxNumFocusAreas() > 0 && caps.supportsFocusMode(CameraCapabilities.FocusMode.AUTO)) {
            caps.supportedFeatures.add(CameraCapabilities.CapabilityFeature.FOCUS_AREA);
        }
        if (caps.maxNumOfMeteringArea > 0) {
            caps.supportedFeatures.add(CameraCapabilities.CapabilityFeature.METERING_AREA);
        }
        if (p.isZoomSupported()) {
            caps.supportedFeatures.add(CameraCapabilities.CapabilityFeature.ZOOM);
        }
        // LONG_SHOT is added for every camera, with no check on the parameters.
        caps.supportedFeatures.add(CameraCapabilities.CapabilityFeature.LONG_SHOT);
        return caps;
    }

    public static CameraCapabilities.FlashMode toFlashMode(String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                return CameraCapabilities.FlashMode.AUTO;
            case Camera.Parameters.FLASH_MODE_OFF:
                return CameraCapabilities.FlashMode.OFF;
            case Camera.Parameters.FLASH_MODE_ON:
                return CameraCapabilities.FlashMode.ON;
            case Camera.Parameters.FLASH_MODE_TORCH:
                return CameraCapabilities.FlashMode.TORCH;
            case Camera.Parameters.FLASH_MODE_RED_EYE:
                return CameraCapabilities.FlashMode.RED_EYE;
            default:
                return null;
        }
    }

    /**
     * OFF and NO_FLASH both map to the off string; a null mode would throw in the switch, so
     * sendRequest checks for null first.
     */
    public static String flashModeName(CameraCapabilities.FlashMode mode) {
        switch (mode) {
            case AUTO:
                return Camera.Parameters.FLASH_MODE_AUTO;
            case ON:
                return Camera.Parameters.FLASH_MODE_ON;
            case TORCH:
                return Camera.Parameters.FLASH_MODE_TORCH;
            case RED_EYE:
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    public static String focusModeName(CameraCapabilities.FocusMode mode) {
        switch (mode) {
            case CONTINUOUS_PICTURE:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case CONTINUOUS_VIDEO:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case EXTENDED_DOF:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            case FIXED:
                return Camera.Parameters.FOCUS_MODE_FIXED;
            case INFINITY:
                return Camera.Parameters.FOCUS_MODE_INFINITY;
            case MACRO:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            case MANUAL:
                // MANUAL has no constant in Camera.Parameters and uses a literal string.
                return "manual";
            default:
                return Camera.Parameters.FOCUS_MODE_AUTO;
        }
    }

    /** The supported size of the same aspect ratio closest in area to size, else the closest in area. */
    public static SizeUtils closestSize(List<SizeUtils> supported, SizeUtils size) {
        SizeUtils best = null;
        // Pass 0 considers only sizes whose getAspectRatio equals the target's, and pass 1 runs
        // over all sizes only when pass 0 found none. Ties keep the earlier size because the
        // comparison is strict, and an empty list gives null. Example: target 1000x1000 (area
        // 1,000,000) with 1280x720 and 1920x1080 supported and neither of equal ratio; pass 1
        // finds differences of 78,400 and 1,073,600, so 1280x720 wins.
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (SizeUtils s : supported) {
                if (pass == 0 && s.getAspectRatio() != size.getAspectRatio()) {
                    continue;
                }
                if (best == null || Math.abs(area(s) - area(size)) < Math.abs(area(best) - area(size))) {
                    best = s;
                }
            }
        }
        return best;
    }

    private static long area(SizeUtils s) {
        // The cast widens x before the multiplication, so the product and the differences in
        // closestSize are computed in long.
        return (long) s.point.x * s.point.y;
    }

    @Override
    public boolean sendRequest(CameraInfo info, boolean previewRequest) {
        if (camera == null || info == null) {
            return false;
        }
        try {
            // caps cannot be null here, because getCharacteristics returns null only when camera
            // is null, and that case was checked above.
            CameraCapabilities caps = getCharacteristics();
            Camera.Parameters p = camera.getParameters();
            // The preview size is set only while previewing is false; while preview runs, a
            // requested preview size is ignored.
            if (info.previewSize != null && !previewing) {
                SizeUtils s = closestSize(caps.supportedPreviewSizes, info.previewSize);
                if (s != null) {
                    p.setPreviewSize(s.point.x, s.point.y);
                }
            }
            if (info.captureSize != null) {
                SizeUtils s = closestSize(caps.supportedPhotoSizes, info.captureSize);
                if (s != null) {
                    p.setPictureSize(s.point.x, s.point.y);
                }
            }
            if (info.focusMode != null && caps.supportsFocusMode(info.focusMode)) {
                p.setFocusMode(focusModeName(info.focusMode));
            }
            // Focus and flash modes are applied only when the capabilities list them; an
            // unsupported request leaves the current mode in place.
            if (info.flashMode != null && caps.supportedFlashModes.contains(info.flashMode)) {
                p.setFlashMode(flashModeName(info.flashMode));
            }
            if (caps.isSupported(CameraCapabilities.CapabilityFeature.FOCUS_AREA)) {
                // An empty area list becomes null, which leaves the choice of areas to the camera.
                p.setFocusAreas(info.focusAreas.isEmpty() ? null : info.focusAreas);
            }
            if (caps.isSupported(CameraCapabilities.CapabilityFeature.METERING_AREA)) {
                p.setMeteringAreas(info.meteringAreas.isEmpty() ? null : info.meteringAreas);
            }
            // The value is clamped into the reported range; for example, a minimum of -12, a
            // maximum of 12 and a request of 20 give 12.
            p.setExposureCompensation(Math.max(caps.minExposureCompensation,
                    Math.min(caps.maxExposureCompensation, info.exposureCompensation)));
            // Every change goes out in this single setParameters call; a RuntimeException here or
            // in any step above is logged and turned into false.
            camera.setParameters(p);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "sendRequest: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "setPreviewTexture: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean applySetting(Setting setting, int displayOrientation) {
        if (camera == null) {
            return false;
        }
        try {
            // Orientation and the frame hook are set before startPreview, so the first frames
            // already use them.
            camera.setDisplayOrientation(displayOrientation);
            if (frameCallback != null) {
                // The hook is registered only if a FrameCallback exists at this point. The lambda
                // rereads the field for each frame, so setFrameCallback(null) later stops
                // delivery, but a callback set after this call is not hooked up until applySetting
                // runs again.
                camera.setPreviewCallback((data, cam) -> {
                    if (frameCallback != null) {
                        frameCallback.onPreviewFrame(data, cameraIndex);
                    }
                });
            }
            camera.startPreview();
            previewing = true;
        } catch (RuntimeException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
            return false;
        }
        // onPreviewStarted is called on this thread and only after startPreview has succeeded.
        if (setting != null) {
            setting.onPreviewStarted(cameraIndex);
        }
        return true;
    }

    @Override
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void clearSurface(ResetListener listener) {
        // Only stops preview; the preview texture stays attached, and the listener is told right
        // away.
        stopPreview();
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void setListener(ProxyListener listener) {
        this.listener = listener;
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    @Override
    public void takePicture(PictureCallback callback, PictureOptions options, boolean previewStillRunning, int deviceOrientation) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        // The rotation reaches the JPEG through the parameters, which are set before the shot.
        p.setRotation(deviceOrientation);
        camera.setParameters(p);
        final int index = cameraIndex;
        // Only the JPEG callback is passed. android.hardware.Camera stops preview after a picture,
        // so previewing is cleared and, when previewStillRunning is true, preview is restarted
        // before the picture reaches the callback.
        camera.takePicture(null, null, (data, cam) -> {
            previewing = false;
            if (previewStillRunning) {
                startPreview();
            }
            if (callback != null) {
                callback.onPictureTaken(data, index);
            }
        });
    }

    @Override
    public void prepare() {
        // android.hardware.Camera allocates its preview buffers itself.
    }

    @Override
    public void closeCamera() {
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        // The field is cleared before release and before onDisconnected, so a listener that calls
        // back into this proxy sees the camera as closed, and a second closeCamera returns at
        // once.
        camera = null;
        previewing = false;
        // The preview callback is removed before release, so no frame is delivered for a released
        // camera.
        cam.setPreviewCallback(null);
        cam.release();
        if (stateCallback != null) {
            stateCallback.onDisconnected(cameraIndex);
        }
    }

    @Override
    public void release() {
        // closeCamera runs first, so the old stateCallback still hears onDisconnected before both
        // callbacks are dropped.
        closeCamera();
        stateCallback = null;
        captureCallback = null;
    }

    @Override
    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    @Override
    public int getIntSetting(int defaultValue) {
        // Reads the current value from the device parameters on each call rather than from the
        // stored CameraInfo.
        return camera == null ? defaultValue : camera.getParameters().getExposureCompensation();
    }

    @Override
    public int getIntRange(int index) {
        CameraCapabilities caps = getCharacteristics();
        // With no open camera the range is 0; otherwise index 0 gives the minimum exposure
        // compensation and any other index the maximum.
        if (caps == null) {
            return 0;
        }
        return index == 0 ? caps.minExposureCompensation : caps.maxExposureCompensation;
    }

    @Override
    public boolean handleThreadException(Thread t, Throwable ex) {
        // A camera-service failure surfaces as a RuntimeException from android.hardware.Camera.
        for (StackTraceElement e : ex.getStackTrace()) {
            // The exception is claimed when any frame of its stack comes from a class whose name
            // starts with android.hardware.Camera, nested classes included; the camera2 package
            // does not match because of its lower-case c.
            if (e.getClassName().startsWith("android.hardware.Camera")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void autoFocus(FocusManager manager) {
        if (camera == null) {
            return;
        }
        try {
            // Success arrives later through the camera's callback; a RuntimeException while
            // starting autofocus is reported as a failed focus at once.
            camera.autoFocus((success, cam) -> manager.onAutoFocus(success));
        } catch (RuntimeException e) {
            manager.onAutoFocus(false);
        }
    }
}
