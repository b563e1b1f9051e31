/*
 * Drives one camera2 CameraDevice. open lists the camera ids and reads every camera's
 * characteristics; configure opens one device asynchronously; setPreviewTexture wraps the texture
 * in a Surface; and applySetting builds a session with that Surface and a JPEG ImageReader.
 * buildRequest builds every capture request from the controller's own cameraInfo, which
 * sendRequest updates, so settings take effect on the next startPreview, autoFocus or takePicture.
 * The device, session and opened state change on the callback thread that open starts, so the
 * working order is open, then configure, then sendRequest, setPreviewTexture and applySetting once
 * onOpened has been heard.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The android.hardware.camera2 side of the camera layer: one CameraDevice, one capture session
 * with the preview surface and a JPEG reader, and the repeating preview request built from the
 * current CameraInfo. Camera callbacks arrive on its own "Camera2-Callback" thread. Camera indices
 * are positions in CameraManager's id list.
 */
@SuppressLint("MissingPermission")
public class CameraController2 {
    private static final String TAG = "CameraController2";

    public CameraManager manager;
    public String[] cameraIds = new String[0];
    public CameraCharacteristics[] characteristics = new CameraCharacteristics[0];
    public int cameraIndex;
    public CameraCapabilities capabilities;
    /**
     * Volatile because the callback thread writes it while Camera2Proxy.isOpened reads it from
     * other threads.
     */
    public volatile boolean opened;
    public CameraProxy.ProxyListener listener;
    public CameraProxy.ErrorCallback errorCallback;
    public CameraProxy.FrameCallback frameCallback;
    public CameraDevice device;
    public CameraCaptureSession session;
    public Surface previewSurface;
    public SurfaceTexture surfaceTexture;
    public ImageReader jpegReader;
    public final CameraInfo cameraInfo = new CameraInfo();
    public int jpegOrientation;
    private HandlerThread callbackThread;
    private Handler callbackHandler;

    public boolean open(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // A failure while listing ids or reading characteristics returns false before the
            // callback thread is started.
            cameraIds = manager.getCameraIdList();
            characteristics = new CameraCharacteristics[cameraIds.length];
            for (int i = 0; i < cameraIds.length; i++) {
                characteristics[i] = manager.getCameraCharacteristics(cameraIds[i]);
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "open: " + e.getMessage());
            return false;
        }
        // The thread is started once and reused on repeated open calls.
        if (callbackThread == null) {
            callbackThread = new HandlerThread("Camera2-Callback");
            callbackThread.start();
            callbackHandler = new Handler(callbackThread.getLooper());
        }
        // True only when at least one camera id exists; later indices address both arrays.
        return cameraIds.length > 0;
    }

    /** Front cameras report 1 and the others 0, as android.hardware.Camera does. */
    public int getFacing(int index) {
        Integer facing = characteristics[index].get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraMetadata.LENS_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public int getOrientation(int index) {
        Integer orientation = characteristics[index].get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing sensor orientation reads as 0.
        return orientation == null ? 0 : orientation;
    }

    public void configure(final int index, final CameraProxy.StateCallback stateCallback,
                          final CameraProxy.CaptureCallback captureCallback) {
        // An out-of-range index is reported through onError and leaves any current device open.
        if (index < 0 || index >= cameraIds.length) {
            if (stateCallback != null) {
                stateCallback.onError(index, "No camera " + index);
            }
            return;
        }
        // The previous device is released first; its onClosed arrives later on the callback
        // thread.
        release();
        cameraIndex = index;
        capabilities = null;
        try {
            // openCamera returns at once; device and opened are set only in onOpened, so calls
            // that need the device do nothing until then.
            manager.openCamera(cameraIds[index], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    opened = true;
                    if (stateCallback != null) {
                        stateCallback.onOpened(index);
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Closing here leads to onClosed, which clears the state and reports
                    // onDisconnected.
                    camera.close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // Both callbacks hear the error before the close, after which onClosed also
                    // sends onDisconnected.
                    if (captureCallback != null) {
                        captureCallback.onError(error, index);
                    }
                    if (errorCallback != null) {
                        errorCallback.onError(error, index);
                    }
                    camera.close();
                }

                @Override
                public void onClosed(CameraDevice camera) {
                    // State is cleared only when the closed device is the current one, so a late
                    // onClosed from a device replaced by a newer configure does not mark the new
                    // device closed; onDisconnected is still sent with the index this device was
                    // opened for.
                    if (device == camera || device == null) {
                        device = null;
                        opened = false;
                    }
                    if (stateCallback != null) {
                        stateCallback.onDisconnected(index);
                    }
                }
            }, callbackHandler);
        } catch (CameraAccessException | RuntimeException e) {
            if (stateCallback != null) {
                stateCallback.onError(index, String.valueOf(e.getMessage()));
            }
        }
    }

    public CameraInfo getCameraInfo() {
        return device == null ? null : cameraInfo;
    }

    public boolean setPreviewTexture(SurfaceTexture texture) {
        if (device == null || texture == null) {
            return false;
        }
        surfaceTexture = texture;
        // The buffer size comes from the preview size last given to sendRequest, so sendRequest
        // has to run first for the texture to match; with no size, the texture keeps its default.
        SizeUtils size = cameraInfo.previewSize;
        if (size != null) {
            texture.setDefaultBufferSize(size.point.x, size.point.y);
        }
        // An earlier Surface is released and replaced, so any session built on it has to be
        // rebuilt through applySetting.
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = new Surface(texture);
        return true;
    }

    /** Opens a session on the preview surface and a JPEG reader; setting hears when frames flow. */
    public boolean applySetting(final CameraProxy.Setting setting, int displayOrientation) {
        final CameraDevice camera = device;
        if (camera == null || previewSurface == null) {
            return false;
        }
        jpegOrientation = displayOrientation;
        // With no capture size, the JPEG reader is 1280x720.
        SizeUtils capture = cameraInfo.captureSize != null ? cameraInfo.captureSize : new SizeUtils(1280, 720);
        if (jpegReader != null) {
            jpegReader.close();
        }
        // The reader holds at most two JPEG images; a reader from an earlier applySetting is
        // closed first.
        jpegReader = ImageReader.newInstance(capture.point.x, capture.point.y, ImageFormat.JPEG, 2);
        try {
            // Session creation is asynchronous: true here only means the request was accepted, and
            // preview starts in onConfigured.
            camera.createCaptureSession(Arrays.asList(previewSurface, jpegReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession captureSession) {
                            // A session that finishes configuring after configure or release has
                            // swapped the device is closed and ignored.
                            if (device != camera) {
                                captureSession.close();
                                return;
                            }
                            session = captureSession;
                            // startPreview runs before onPreviewStarted, so the setting hears
                            // about it once the repeating request is in place.
                            startPreview();
                            if (setting != null) {
                                setting.onPreviewStarted(cameraIndex);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession captureSession) {
                            Log.e(TAG, "capture session configure failed");
                            // A failed configuration is reported as a device error with the
                            // current index, and the setting never hears onPreviewStarted.
                            if (errorCallback != null) {
                                errorCallback.onError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE, cameraIndex);
                            }
                        }
                    }, callbackHandler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "applySetting: " + e.getMessage());
            return false;
        }
    }

    /**
     * Callers check device for null first, since createCaptureRequest is called on it directly.
     */
    private CaptureRequest.Builder buildRequest(int template, Surface target) throws CameraAccessException {
        CaptureRequest.Builder builder = device.createCaptureRequest(template);
        builder.addTarget(target);
        CameraInfo info = cameraInfo;
        if (info.focusMode != null) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, toAfMode(info.focusMode));
        }
        if (info.flashMode != null) {
            // Flash modes map onto auto-exposure modes; only TORCH and the off cases set
            // FLASH_MODE directly, and OFF and NO_FLASH both take the default branch that turns
            // the flash off. A null flashMode leaves the template's values.
            switch (info.flashMode) {
                case TORCH:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    break;
                case ON:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    break;
                case AUTO:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
                case RED_EYE:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    break;
                default:
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
            }
        }
        // Exposure compensation is set on every request, while a null focus or flash mode keeps
        // the template's value.
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, info.exposureCompensation);
        // Empty area lists leave the template's regions untouched.
        if (!info.focusAreas.isEmpty()) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, toRegions(info.focusAreas));
        }
        if (!info.meteringAreas.isEmpty()) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, toRegions(info.meteringAreas));
        }
        return builder;
    }

    /** Camera.Area rectangles (-1000..1000) on the active sensor array. */
    private MeteringRectangle[] toRegions(List<Camera.Area> areas) {
        // Without an active array size, a 2000x2000 array is assumed, which makes the shifted
        // range map one to one.
        Rect array = characteristics[cameraIndex].get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (array == null) {
            array = new Rect(0, 0, 2000, 2000);
        }
        List<MeteringRectangle> regions = new ArrayList<>();
        for (Camera.Area area : areas) {
            Rect r = area.rect;
            // Each edge is shifted by 1000 and then scaled; for example, a left edge of -500 on a
            // 4000-wide array gives (-500 + 1000) * 4000 / 2000 = 1000. Multiplying before
            // dividing keeps precision in the integer result.
            int left = (r.left + 1000) * array.width() / 2000;
            int top = (r.top + 1000) * array.height() / 2000;
            int right = (r.right + 1000) * array.width() / 2000;
            int bottom = (r.bottom + 1000) * array.height() / 2000;
            // Width and height are at least 1, and the weight is clamped into MeteringRectangle's
            // range.
            regions.add(new MeteringRectangle(left, top, Math.max(1, right - left), Math.max(1, bottom - top),
                    Math.max(MeteringRectangle.METERING_WEIGHT_MIN, Math.min(MeteringRectangle.METERING_WEIGHT_MAX, area.weight))));
        }
        return regions.toArray(new MeteringRectangle[0]);
    }

    private static int toAfMode(CameraCapabilities.FocusMode mode) {
        switch (mode) {
            case CONTINUOUS_PICTURE:
                return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case CONTINUOUS_VIDEO:
                return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
            case EXTENDED_DOF:
                return CameraMetadata.CONTROL_AF_MODE_EDOF;
            case MACRO:
                return CameraMetadata.CONTROL_AF_MODE_MACRO;
            case FIXED:
            case INFINITY:
            case MANUAL:
                // Modes with no camera2 autofocus counterpart turn autofocus off.
                return CameraMetadata.CONTROL_AF_MODE_OFF;
            default:
                return CameraMetadata.CONTROL_AF_MODE_AUTO;
        }
    }

    /** Copies the settings; a preview request also renews the running repeating request. */
    public boolean sendRequest(CameraInfo info, boolean previewRequest) {
        // Values are copied field by field into the controller's own CameraInfo, and the area
        // lists by content, so later changes to the caller's object have no effect until it is
        // sent again; passing the controller's own object skips the copy.
        if (info != cameraInfo) {
            cameraInfo.format = info.format;
            cameraInfo.previewSize = info.previewSize;
            cameraInfo.captureSize = info.captureSize;
            cameraInfo.focusMode = info.focusMode;
            cameraInfo.flashMode = info.flashMode;
            cameraInfo.exposureCompensation = info.exposureCompensation;
            cameraInfo.focusAreas.clear();
            cameraInfo.focusAreas.addAll(info.focusAreas);
            cameraInfo.meteringAreas.clear();
            cameraInfo.meteringAreas.addAll(info.meteringAreas);
        }
        // With no session yet, the settings wait for onConfigured, whose startPreview builds the
        // first request from them; the result is true either way.
        if (previewRequest && session != null) {
            startPreview();
        }
        return true;
    }

    public void startPreview() {
        if (session == null || device == null || previewSurface == null) {
            return;
        }
        try {
            // Replaces any repeating request, including the one autoFocus installs, with a preview
            // request rebuilt from cameraInfo; failures are only logged.
            session.setRepeatingRequest(buildRequest(CameraDevice.TEMPLATE_PREVIEW, previewSurface).build(), null, callbackHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    public void stopPreview() {
        if (session != null) {
            try {
                session.stopRepeating();
            } catch (CameraAccessException | RuntimeException e) {
                Log.e(TAG, "stopPreview: " + e.getMessage());
            }
        }
    }

    /** Closes the session and forgets the preview surface. */
    public void clearSurface(CameraProxy.ResetListener resetListener) {
        // Because the Surface is released and cleared, a later applySetting returns false until
        // setPreviewTexture supplies a new one.
        if (session != null) {
            session.close();
            session = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = null;
        if (resetListener != null) {
            resetListener.onReset();
        }
    }

    /** One autofocus run on the tapped areas; the AF state of the result goes to manager. */
    public void autoFocus(final FocusManager manager) {
        if (session == null || device == null) {
            return;
        }
        try {
            // Starts from the normal preview request, so flash, exposure and regions stay as set,
            // then forces AUTO focus mode.
            CaptureRequest.Builder builder = buildRequest(CameraDevice.TEMPLATE_PREVIEW, previewSurface);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // The START trigger goes out in one capture, and the repeating request that follows
            // carries IDLE, so the trigger is not sent again on every frame.
            session.capture(builder.build(), null, callbackHandler);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            // This repeating request replaces the preview request and stays in place until
            // startPreview runs again.
            session.setRepeatingRequest(builder.build(), new CameraCaptureSession.CaptureCallback() {
                private boolean reported;

                @Override
                public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
                    if (reported) {
                        return;
                    }
                    Integer afState = result.get(android.hardware.camera2.CaptureResult.CONTROL_AF_STATE);
                    // Reports once, on the first locked state, with true only for FOCUSED_LOCKED;
                    // a camera that reports no AF state counts as a failed focus on its first
                    // result.
                    if (afState == null || afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        reported = true;
                        manager.onAutoFocus(afState != null && afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED);
                    }
                }
            }, callbackHandler);
        } catch (CameraAccessException | RuntimeException e) {
            // A failure to send either request is reported as a failed focus right away.
            manager.onAutoFocus(false);
        }
    }

    public void takePicture(final CameraProxy.PictureCallback callback, CameraProxy.PictureOptions options,
                            boolean previewStillRunning, int deviceOrientation) {
        if (session == null || device == null || jpegReader == null) {
            return;
        }
        final int index = cameraIndex;
        // The listener is replaced on each call and runs on the callback thread; the callback gets
        // the camera index from the time of this call.
        jpegReader.setOnImageAvailableListener(reader -> {
            // acquireLatestImage drops older queued images, so only the newest JPEG is delivered.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The bytes are copied out before image.close, after which the image's buffer may no
            // longer be used.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            image.close();
            if (callback != null) {
                callback.onPictureTaken(data, index);
            }
        }, callbackHandler);
        try {
            // When preview is not to keep running, the repeating request is stopped and not
            // restarted here; startPreview brings it back.
            if (!previewStillRunning) {
                session.stopRepeating();
            }
            CaptureRequest.Builder builder = buildRequest(CameraDevice.TEMPLATE_STILL_CAPTURE, jpegReader.getSurface());
            // The JPEG orientation comes from deviceOrientation.
            builder.set(CaptureRequest.JPEG_ORIENTATION, deviceOrientation);
            session.capture(builder.build(), null, callbackHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "takePicture: " + e.getMessage());
        }
    }

    public void setFrameCallback(CameraProxy.FrameCallback callback) {
        frameCallback = callback;
    }

    /** Allocates the preview buffers of the session ahead of the first frame. */
    public void prepare() {
        if (session != null && previewSurface != null) {
            try {
                session.prepare(previewSurface);
            } catch (CameraAccessException | RuntimeException e) {
                Log.e(TAG, "prepare: " + e.getMessage());
            }
        }
    }

    /** Closes the session and the device; the state callback then hears onDisconnected. */
    public void release() {
        // clearSurface(null) closes the session and the Surface without notifying anyone.
        clearSurface(null);
        if (jpegReader != null) {
            jpegReader.close();
            jpegReader = null;
        }
        if (device != null) {
            // device.close is asynchronous, so device and opened stay set until onClosed runs on
            // the callback thread.
            device.close();
        }
    }

    public int getIntSetting(int defaultValue) {
        // Returns the last value given to sendRequest, not a reading from the device.
        return device == null ? defaultValue : cameraInfo.exposureCompensation;
    }

    public int getIntRange(int index) {
        // Only Camera2Proxy.getCharacteristics fills capabilities, so this returns 0 until that
        // has run for the current camera; index 0 gives the minimum and any other index the
        // maximum.
        if (capabilities == null) {
            return 0;
        }
        return index == 0 ? capabilities.minExposureCompensation : capabilities.maxExposureCompensation;
    }

    /** Camera2 request and callback threads may fail while the device goes away; those are swallowed. */
    public boolean handleThreadException(Thread t, Throwable ex) {
        // ThreadDeath is never claimed.
        if (ex instanceof ThreadDeath) {
            return false;
        }
        String name = t.getName();
        // A failure on a camera thread, matched by the thread's name, is logged and claimed
        // whatever its type; on any other thread only a CameraAccessException is claimed.
        if (name.contains("RequestThread-") || "LegacyCameraCallback".contentEquals(name)
                || name.equals("Camera2-Callback")) {
            Log.e(TAG, "Camera thread " + name + " failed: " + ex.getMessage());
            return true;
        }
        return ex instanceof CameraAccessException;
    }
}
