/*
 * Connects a UI-side CameraUiCallback to a camera proxy that is shared and reference-counted, and
 * drives it from AndroidX lifecycle events. ON_CREATE and ON_RESUME set up and open the camera,
 * ON_PAUSE stops the preview and closes it, and ON_DESTROY releases everything. Proxy callbacks
 * for open, error, preview start and mode change post numbered messages to a main-looper
 * CameraHandler, which relays them to the UI. Starting a preview sends a reset CameraInfo request,
 * waits on surfaceSemaphore while the surface is not ready, and gives the texture to the proxy
 * only while resumed. lock guards cameraProxy and focusManager across these paths, and onTap turns
 * taps into focus and metering requests.
 */
package com.fenvaro.lib.cameracompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CooCamera implements PreviewGestures.TapListener {

    private static final String TAG = "CooCamera";

    /**
     * Static slot handed to the UI by setupCamera and onError, and set to null on ON_DESTROY.
     */
    public static CooCamera instance;

    /**
     * Becomes true only when setupCamera's proxy.open succeeds, and false again on ON_DESTROY.
     * ON_RESUME and ON_PAUSE use it to decide whether to open the camera, retry setup or close.
     */
    public boolean cameraReady = false;
    /**
     * One permit that stands for "surface usable": updatePreviewSurfaceReadyState(false) takes it
     * and (true) gives it back, so waitForSurface can block until the surface returns.
     */
    public final Semaphore surfaceSemaphore = new Semaphore(1);
    public CameraUiCallback uiCallback;
    /**
     * Rebuilt on every setupCamera call. Its weak owner must be set before any message arrives.
     */
    public CameraHandler handler;
    /**
     * Points to the factory's shared Camera1Proxy or Camera2Proxy. Null before setup and after
     * ON_DESTROY, so most paths check it under lock.
     */
    public CameraProxy cameraProxy;
    public LifecycleOwner lifecycleOwner;
    /**
     * Monitor held by onOpened, onPreviewStarted, both preview starters and ON_DESTROY, so a
     * teardown cannot clear cameraProxy in the middle of a configuration.
     */
    public final Object lock = new Object();
    /**
     * Starts true so the first preview does not wait. ON_RESUME sets it false when the UI has no
     * SurfaceTexture yet.
     */
    public boolean surfaceReady = true;
    /**
     * Resolved from CameraProxyFactory.API_AUTO in setupCamera. It picks the recorder type and
     * tells stopPreview how to treat a running recording.
     */
    public int cameraApi;
    /**
     * Replaced on each successful open. The error and disconnect paths detach its view and
     * callback and clear initialized, which turns onTap into a no-op.
     */
    public FocusManager focusManager;
    public BaseRecorder videoRecorder;
    /**
     * Last event seen from lifecycleOwner. Checks of the form ON_RESUME.compareTo(state) >= 0 pass
     * when it is ON_CREATE, ON_START or ON_RESUME, and fail from ON_PAUSE onward because of the
     * enum's order.
     */
    public Lifecycle.Event lifecycleState;
    /** 1 once a preview start or restart was asked for. */
    public int previewState;

    /**
     * Called on ON_PAUSE, and from onOpened when the camera opens after the pause.
     */
    public final void closeCamera() {
        // Gives back previewSemaphore's single permit only when none is left, so the count returns
        // to one rather than going above it.
        if (previewSemaphore.availablePermits() == 0) {
            previewSemaphore.release();
        }
        // Drops every pending UI message so that no opened, preview-started or restart notice
        // reaches the UI after the close.
        handler.removeCallbacksAndMessages(null);
        cameraProxy.closeCamera();
    }

    /**
     * Combines the UI's display rotation with the sensor orientation. For a back camera with
     * orientation 90 and rotation 0 the result is (90-0+360)%360 = 90. For a front camera with
     * orientation 270 and rotation 0 it is (360-270)%360 = 90, because front cameras subtract the
     * sum to undo mirroring.
     */
    public final int getDisplayOrientation(int cameraIndex) {
        final int degrees = uiCallback.getDisplayRotation();
        final int cameraOrientation = cameraProxy.getOrientation(cameraIndex);
        final int cameraFacing = cameraProxy.getFacing(cameraIndex);
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The outer %360 maps a sum of exactly 360 to 0, as with orientation 270 and rotation
            // 90: (360-0)%360 = 0.
            return (360 - (cameraOrientation + degrees) % 360) % 360;
        } else {
            // Adding 360 keeps the result non-negative when the rotation exceeds the orientation,
            // for example 0-90+360 = 270.
            return (cameraOrientation - degrees + 360) % 360;
        }
    }

    /**
     * Runs on the main looper, so each proxy callback posted through it reaches the UI on the main
     * thread whichever thread posted it.
     */
    public static class CameraHandler extends Handler {

        /**
         * Weak so that pending messages do not keep the UI alive. Once it is collected, messages
         * are dropped silently.
         */
        public WeakReference<CameraUiCallback> owner;

        public CameraHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Message codes: 1 opened, 2 preview started (marks the preview active first), 3 stopped,
         * 4 shutter state, 5 frame ready, 6 autofocus result, and ERROR_RESTART_CAMERA, which
         * passes the camera index and error code to retryOpen.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraUiCallback uiCallback = owner.get();
            if (uiCallback != null) {
                int arg1 = msg.arg1;
                switch (msg.what) {
                    case 1:
                        uiCallback.onCameraOpened(arg1);
                        break;
                    case 2:
                        Log.e(TAG, " CameraActivity handleMessage ACTION_PREVIEW_STARTED  : ");
                        uiCallback.setPreviewActive(true);
                        uiCallback.onPreviewStarted(arg1);
                        break;
                    case 3:
                        uiCallback.onStopped();
                        break;
                    case 4:
                        // modeCallback always sends arg1 0; any other arg1 is ignored, and arg2
                        // equal to 1 enables the shutter.
                        if (arg1 == 0) {
                            uiCallback.setShutterEnabled(msg.arg2 == 1);
                        }
                        break;
                    case 5:
                        uiCallback.setFrameReady(arg1 == 0);
                        break;
                    case 6:
                        uiCallback.onAutoFocusDone(arg1 == 0);
                        break;
                    case ERROR_RESTART_CAMERA:
                        uiCallback.retryOpen(arg1, msg.arg2);
                        break;
                }
            }
        }
    }

    /**
     * Returns early through onPermissionDenied without the CAMERA permission. Otherwise it picks
     * the API, takes a proxy reference, builds the handler and recorder, and opens the proxy;
     * cameraReady reflects whether that open succeeded.
     */
    public static void setupCamera(CooCamera camera) {
        Context context = camera.uiCallback.getContext();
        boolean lacksPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        if (lacksPermission) {
            camera.uiCallback.onPermissionDenied();
        } else {
            // The result is stored both in the field and in a local used for the proxy choice
            // below.
            int api = camera.cameraApi = CameraProxyFactory.getApiFor(CameraProxyFactory.API_AUTO);
            if (camera.cameraProxy == null) {
                CameraProxy proxy;
                // Proxies are shared and reference-counted per camera API.
                synchronized (CameraProxyFactory.class) {
                    // A proxy is taken only when this camera has none, so repeated setup calls on
                    // the same object add no extra reference. CameraProxyFactory.release on
                    // ON_DESTROY is the matching decrement.
                    if (CameraProxyFactory.getApiFor(api) == CameraProxyFactory.API_1) {
                        if (CameraProxyFactory.camera1Proxy == null) {
                            CameraProxyFactory.camera1Proxy = new Camera1Proxy();
                            CameraProxyFactory.camera1ClientCount = 1;
                        } else {
                            CameraProxyFactory.camera1ClientCount++;
                        }
                        proxy = CameraProxyFactory.camera1Proxy;
                    } else {
                        // Asking for API_2 on a device whose highest API is API_1 throws, and the
                        // UnsupportedOperationException reaches the lifecycle observer's caller.
                        if (CameraProxyFactory.highestSupportedApi() == CameraProxyFactory.API_1) {
                            throw new UnsupportedOperationException("Camera API_2 unavailable on this device");
                        }
                        if (CameraProxyFactory.camera2Proxy == null) {
                            CameraProxyFactory.camera2Proxy = new Camera2Proxy();
                            CameraProxyFactory.camera2ClientCount = 1;
                        } else {
                            CameraProxyFactory.camera2ClientCount++;
                        }
                        proxy = CameraProxyFactory.camera2Proxy;
                    }
                }
                camera.cameraProxy = proxy;
            }
            // A fresh handler on every call, with its owner set on the next line before any
            // message can be posted through it.
            CameraHandler handler = camera.handler = new CameraHandler();
            handler.owner = new WeakReference<>(camera.uiCallback);
            // API_2 uses DefaultRecorder in video mode and IdleRecorder in photo mode; API_1
            // always uses MediaRecorderRecorder. All three report to the same info and error
            // listeners.
            if (camera.cameraApi == CameraProxyFactory.API_2) {
                if (camera.uiCallback.isVideoMode()) {
                    camera.videoRecorder = new DefaultRecorder(camera.recorderInfoListener, camera.recorderErrorListener);
                } else {
                    camera.videoRecorder = new IdleRecorder(camera.recorderInfoListener, camera.recorderErrorListener);
                }
            } else {
                camera.videoRecorder = new MediaRecorderRecorder(camera.recorderInfoListener, camera.recorderErrorListener);
            }
            // Replaces the process-wide default handler. ON_DESTROY removes it again only when it
            // is still a CrashHandler.
            if (camera.uiCallback.isCrashHandlingEnabled()) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(camera.cameraProxy, context));
            }
            // Opening here only readies the proxy; the device itself is configured later by
            // openCamera, and the result arrives through openCallback or errorCallback.
            if (camera.cameraProxy.open(context)) {
                camera.cameraReady = true;
                camera.uiCallback.setCameraInstance(instance);
            }
        }
    }

    /**
     * Does nothing without a proxy or UI. The outcome is reported through openCallback and
     * errorCallback rather than a return value.
     */
    public static void openCamera(CooCamera camera) {
        Log.e(TAG, " CameraActivity open11  : ");
        if (camera.cameraProxy != null && camera.uiCallback != null) {
            int cameraId = camera.uiCallback.getCameraId();
            camera.cameraProxy.configure(cameraId, camera.openCallback, camera.errorCallback);
        }
    }

    public final CameraProxy.StateCallback openCallback = new CameraProxy.StateCallback() {
        // Called by the proxy once the device is open. It notifies the UI and builds a new
        // FocusManager before any preview starts, which onPreviewStarted relies on.
        @Override
        public void onOpened(int cameraIndex) {
            Log.e(TAG, " CameraActivity onCameraOpened   : ");
            // A success clears the failure streak, so the next error gets the full five retries
            // again.
            restartCount = 0;//重置复位计数
            synchronized (lock) {
                // When the last event is past ON_RESUME or no event has been seen, the else branch
                // closes the camera that opened too late instead of configuring it.
                if (lifecycleState != null && Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) >= 0) {
                    Log.e(TAG, " CameraActivity onCameraOpened 1 mCameraProxy  : " + cameraProxy);
                    if (cameraProxy != null) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.arg1 = cameraIndex;
                        message.sendToTarget();
                        int cameraFacing = cameraProxy.getFacing(cameraIndex);

                        FocusManager.Listener focusView = uiCallback.getFocusView();
                        focusManager = new FocusManager(focusView, focusCallback);
                        // A front camera's preview is mirrored, so tap coordinates must be flipped
                        // when focus areas are mapped.
                        focusManager.mirror = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                        focusManager.updateTransform();
                        CameraCapabilities capabilities = getCapabilities();
                        // getCapabilities can return null; the FocusManager then keeps its default
                        // area-support flags.
                        if (capabilities != null) {
                            focusManager.capabilities = capabilities;
                            focusManager.focusAreaSupported = capabilities.isSupported(CameraCapabilities.CapabilityFeature.FOCUS_AREA);
                            focusManager.meteringAreaSupported = capabilities.isSupported(CameraCapabilities.CapabilityFeature.METERING_AREA);
                        }
                        cameraProxy.setFocusManager(focusManager);
                    }
                } else if (cameraProxy != null) closeCamera();
            }
        }

        // Retries the open up to RESTART_COUNT times before giving up. Starting from 0, errors one
        // to five each retry and raise restartCount to 5, and the sixth error posts
        // ERROR_RESTART_CAMERA with arg2 left at its default and resets the count.
        @Override
        public void onError(int cameraIndex, String msg) {
            if (restartCount >= RESTART_COUNT)
            {//重启尝试次数最多5次，若超限说明打开相机失败
                Log.e(TAG, "Has restarted the camera " + RESTART_COUNT + " times, I have no way to deal with it.");
                Message message = handler.obtainMessage();
                message.what = ERROR_RESTART_CAMERA;
                message.arg1 = cameraIndex;
                message.sendToTarget();
                restartCount = 0;//重置复位计数
            } else {
                //尝试重新打开相机
                if (lifecycleState == null || Lifecycle.Event.ON_RESUME.compareTo(lifecycleState) >= 0) {
                    // Unlike onOpened, this retry also runs when no lifecycle event has been seen
                    // yet. openCamera is called even when open returns false, and its own failure
                    // comes back here.
                    Context context = uiCallback.getContext();
                    if (cameraProxy.open(context)) {
                        uiCallback.setCameraInstance(instance);
                    }
                    openCamera(CooCamera.this);
                    restartCount++;
                }
            }

        }

        // Detaches the focus manager so that onTap stops acting. It reopens only when
        // errorCallback saw code 4 and the owner is exactly resumed; the flag is cleared in every
        // case so that one error causes at most one reopen.
        public void onDisconnected(int cameraIndex) {
            FocusManager manager = focusManager;
            if (manager != null) {
                manager.onSurfaceDestroyed();
                manager.initialized = false;
                manager.focusView = null;
                manager.callback = null;
            }
            if (pendingRestart && Lifecycle.Event.ON_RESUME == lifecycleState) {
                openCamera(CooCamera.this);
            }
            pendingRestart = false;
        }

    };

    /**
     * The isStopRecorder flag matters only for API_2 in video mode. Every other recorder is
     * stopped whenever it is recording, so ON_PAUSE, which passes true, always ends a recording.
     */
    public final void stopPreview(boolean isStopRecorder) {
        Log.e(TAG, " CameraActivity stopPreview surfaceTexture isStopRecorder : " + isStopRecorder);
        if (uiCallback != null) {
            Log.e(TAG, " CameraActivity stopPreview surfaceTexture isStopRecorder1 : " );
            uiCallback.setPreviewActive(false);
        }
        // The stop reason is always the pause state here, even when a UI caller invokes this
        // method.
        if (videoRecorder != null && videoRecorder.isRecording()) {
            if (cameraApi == CameraProxyFactory.API_2 && uiCallback.isVideoMode()) {
                if (isStopRecorder) {
                    videoRecorder.stop(true, BaseRecorder.VideoStopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
                }
            } else {
                videoRecorder.stop(true, BaseRecorder.VideoStopReason.VIDEO_STOP_BY_ON_PAUSE_STATE);
            }
        }
        if (focusManager != null) {
            focusManager.onSurfaceDestroyed();
        }
        if (cameraProxy != null) {
            cameraProxy.stopPreview();
        }
    }

    /**
     * Acts as a gate, not as ownership: it waits up to 3000 ms for the surface permit and hands it
     * back at once. A timeout throws a RuntimeException, which both preview starters catch and
     * turn into false; an interrupt is only printed and the method returns.
     */
    public final void waitForSurface() {
        try {
            if (!surfaceReady) {
                // Callers hold lock during this wait, so other paths that need lock can stall for
                // up to three seconds.
                if (!surfaceSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS)) {
                    Log.d(TAG, "Time out waiting for surface.");
                    throw new RuntimeException("Time out waiting for surface.");
                } else {
                    surfaceSemaphore.release();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by the UI through fillPreviewSize. startPreview4Photo replaces any non-positive
     * preview or capture pair with 1280x720.
     */
    public static class PreviewSizeParams {
        public int previewWidth;
        public int previewHeight;
        public int captureWidth;
        public int captureHeight;
        public int format;
    }

    /**
     * onPreviewStarted releases it every time a preview starts, and closeCamera releases it only
     * when no permit is left.
     */
    public final Semaphore previewSemaphore = new Semaphore(1);

    /**
     * Number of reopen attempts made by openCallback.onError since the last successful open or the
     * last give-up.
     */
    public int restartCount = 0;
    private static final int RESTART_COUNT = 5;//当相机出现异常时，最多只重启5次，若都失败，则表示打不开相机
    /**
     * Kept outside the values 1 to 6 so that CameraHandler can tell it apart from the ordinary
     * status messages.
     */
    private static final int ERROR_RESTART_CAMERA = 257;

    public static class PreviewStartedCallback {

    }


    /**
     * Passed to applySetting by both preview starters. Its onPreviewStarted finishes focus setup
     * before the UI is told that the preview runs.
     */
    public final CameraProxy.Setting previewStartedCallback = new CameraProxy.Setting() {
        public void onPreviewStarted(int cameraIndex) {
            // Released before taking lock, so a thread waiting on the semaphore is not also held
            // up by the monitor.
            previewSemaphore.release();
            Log.e(TAG, " CameraActivity CameraStartPreviewCallback onPreviewStarted  : ");

            synchronized (lock) {
                Log.e(TAG, " CameraActivity CameraStartPreviewCallback onPreviewStarted  1 mCameraProxy: " + cameraProxy);

                if (cameraProxy != null) {
                    FocusManager manager = focusManager;
                    Rect previewRect = uiCallback.getPreviewRect();
                    // The focus transform is rebuilt and initialized set only when the UI's
                    // preview rectangle changed. Without a change, initialized keeps its earlier
                    // value.
                    if (!manager.previewRect.equals(previewRect)) {
                        manager.previewRect.set(previewRect);
                        manager.updateTransform();
                        manager.initialized = true;
                    }
                    // Orientation is recomputed on every start because the display may have
                    // rotated since the camera opened.
                    focusManager.displayOrientation = getDisplayOrientation(cameraIndex);
                    focusManager.updateTransform();
                    FocusManager startedManager = focusManager;
                    // Back to state 0 so that the first tap after a start neither cancels nor is
                    // ignored.
                    startedManager.state = 0;
                    // The focus thread and its handler are created once per FocusManager and then
                    // reused on later starts.
                    if (startedManager.handler == null) {
                        (startedManager.handlerThread = new HandlerThread("Focus Handler Thread")).start();
                        startedManager.handler = startedManager.new FocusHandler(startedManager.handlerThread.getLooper());
                    }
                    // focusMode equal to 2 is passed to getFocusMode as true; any other value
                    // passes false.
                    CameraInfo cameraInfo = cameraProxy.getCameraInfo();
                    if (cameraInfo != null) {
                        cameraInfo.focusMode = focusManager.getFocusMode(focusMode == 2);
                        cameraProxy.sendRequest(cameraInfo, true);
                    }
                    // Posted last, so the UI's onPreviewStarted runs after focus is configured.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.arg1 = cameraIndex;
                    message.sendToTarget();
                }
            }
        }
    };


    /**
     * Read on each preview start and tap. Only the value 2 changes the flag passed to
     * getFocusMode.
     */
    public int focusMode = 1;//焦点模式
    /**
     * Installed by startPreview4Photo only when withBuffer is true; otherwise the listener is set
     * to null.
     */
    public final CameraProxy.ProxyListener bufferCallback = new CameraProxy.ProxyListener() {

    };
    /**
     * Every proxy error reaches the UI as ERROR_RESTART_CAMERA with the error code in arg2. Code 4
     * also arms pendingRestart so that onDisconnected reopens the camera.
     */
    public final CameraProxy.CaptureCallback errorCallback = new CameraProxy.CaptureCallback() {
        public void onError(int errorCode, int cameraIndex) {
            Log.e(TAG, "Camera:" + cameraIndex + ",onError:" + errorCode);
            if (4 == errorCode) {
                pendingRestart = true;
            }
            // Same teardown as onDisconnected, so taps are ignored until a new open builds a fresh
            // manager.
            FocusManager manager = focusManager;
            if (manager != null) {
                manager.onSurfaceDestroyed();
                manager.initialized = false;
                manager.focusView = null;
                manager.callback = null;
            }
            Message message = handler.obtainMessage();
            message.what = ERROR_RESTART_CAMERA;
            message.arg1 = cameraIndex;
            message.arg2 = errorCode;
            message.sendToTarget();
        }
    };

    /**
     * Marks a frame as received before passing the bytes and camera index to the UI.
     */
    public final CameraProxy.FrameCallback frameCallback = new CameraProxy.FrameCallback() {
        @Override
        public void onPreviewFrame(byte[] data, int cameraIndex) {
            if (uiCallback != null) {
                uiCallback.setFrameReady(true);
                uiCallback.onPreviewFrame(data, cameraIndex);
            }
        }
    };

    public PreviewConfig previewConfig;
    /**
     * Set only by error code 4, and consumed and cleared by onDisconnected.
     */
    public boolean pendingRestart = false;

    /**
     * Reports a mode change through message 4 and lets CameraHandler set the shutter.
     */
    public final CameraProxy.PictureOptions modeCallback = new CameraProxy.PictureOptions() {

        @Override
        public void onModeChanged(int cameraIndex, boolean videoMode) {
            Message message = handler.obtainMessage();
            message.what = 4;
            // arg1 must be 0 for CameraHandler to act, and arg2 1 for video mode enables the
            // shutter while 0 disables it.
            message.arg1 = 0;
            message.arg2 = videoMode ? 1 : 0;
            message.sendToTarget();
        }

    };


    public final FocusManager.Callback focusCallback = new FocusManager.Callback() {
    };


    /**
     * Ignored until a preview start has set initialized and the device supports focus or metering
     * areas. While state is 2 taps are dropped; states 1, 3 and 4 cancel the running autofocus
     * first.
     */
    @Override
    public void onTap(int x, int y) {
        FocusManager manager = focusManager;
        if (manager != null) {
            float tapX = x;
            float tapY = y;
            if ((manager.focusAreaSupported || manager.meteringAreaSupported) && manager.initialized) {
                int state = manager.state;
                if (state != 2) {
                    if (state == 1 || state == 3 || state == 4) {
                        manager.cancelAutoFocus();
                    }
                    // A zero-sized preview rectangle would make the area sizes zero, so such taps
                    // are skipped.
                    if (manager.previewRect.width() != 0 && manager.previewRect.height() != 0) {
                        if (manager.focusAreaSupported) {
                            int areaX = (int) tapX;
                            int areaY = (int) tapY;
                            // Each area list is created once with a single weight-1 entry, and
                            // later taps only replace that entry's rectangle.
                            if (manager.focusAreas == null) {
                                ArrayList<Camera.Area> areas = new ArrayList<>();
                                manager.focusAreas = areas;
                                areas.add(new Camera.Area(new Rect(), 1));
                            }
                            // Focus areas use 20% of the shorter preview side; for a 1080x1920
                            // preview that is (int)(1080*0.2) = 216.
                            manager.focusAreas.get(0).rect = manager.calculateTapArea(areaX, areaY,
                                    (int) (Math.min(manager.previewRect.width(), manager.previewRect.height()) * 0.2F));
                        }
                        if (manager.meteringAreaSupported) {
                            int areaX = (int) tapX;
                            int areaY = (int) tapY;
                            if (manager.meteringAreas == null) {
                                ArrayList<Camera.Area> areas = new ArrayList<>();
                                manager.meteringAreas = areas;
                                areas.add(new Camera.Area(new Rect(), 1));
                            }
                            // Metering areas use 30% of the shorter side, which is 324 for the
                            // same 1080x1920 preview.
                            manager.meteringAreas.get(0).rect = manager.calculateTapArea(areaX, areaY,
                                    (int) (Math.min(manager.previewRect.width(), manager.previewRect.height()) * 0.3F));
                        }
                        FocusManager.Listener focusView = manager.focusView;
                        if (focusView != null) {
                            focusView.setFocusPoint(tapX, tapY);
                            manager.focusView.startFocusing();
                        }
                        // The callback is null after an error or disconnect, and then no request
                        // reaches the camera.
                        if (manager.callback != null) {
                            // Apply the tapped focus and metering areas to the camera.
                            CameraInfo cameraInfo = cameraProxy.getCameraInfo();
                            if (cameraInfo != null) {
                                if (focusManager.focusAreaSupported) {
                                    List<Camera.Area> focusAreas = focusManager.focusAreas;
                                    cameraInfo.focusAreas.clear();
                                    if (focusAreas != null) {
                                        cameraInfo.focusAreas.addAll(focusAreas);
                                    }
                                }
                                if (focusManager.meteringAreaSupported) {
                                    List<Camera.Area> meteringAreas = focusManager.meteringAreas;
                                    cameraInfo.meteringAreas.clear();
                                    if (meteringAreas != null) {
                                        cameraInfo.meteringAreas.addAll(meteringAreas);
                                    }
                                }
                                cameraInfo.focusMode = focusManager.getFocusMode(focusMode == 2);
                                // Exposure compensation goes back to 0 so that metering on the new
                                // area starts from neutral.
                                cameraInfo.exposureCompensation = 0;
                                cameraProxy.sendRequest(cameraInfo, true);
                            }
                        }
                        // Tap-to-focus devices start autofocus and cancel a pending reset (message
                        // 0). Metering-only devices reschedule that reset after resetDelayMillis.
                        if (manager.focusAreaSupported) {
                            Log.v("FocusManager", "Start autofocus.");
                            if (manager.callback != null) {
                                if (cameraProxy != null && focusManager != null) {
                                    cameraProxy.autoFocus(focusManager);
                                }
                            }
                            // State 1 is set even when no autofocus call was made, so the next tap
                            // cancels before it starts again.
                            manager.state = 1;
                            Handler focusHandler = manager.handler;
                            if (focusHandler != null) {
                                focusHandler.removeMessages(0);
                            }
                        } else {
                            Handler focusHandler = manager.handler;
                            if (focusHandler != null) {
                                focusHandler.removeMessages(0);
                                manager.handler.sendEmptyMessageDelayed(0, manager.resetDelayMillis);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any recorder error that arrives while recording stops it with the error reason.
     */
    public final MediaRecorder.OnErrorListener recorderErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (videoRecorder != null && videoRecorder.isRecording()) {
                videoRecorder.stop(false, BaseRecorder.VideoStopReason.VIDEO_STOP_ERROR_STATE);
            }
        }
    };
    public CaptureConfig captureConfig;


    public final MediaRecorder.OnInfoListener recorderInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Only the duration and file-size limits stop a recording; every other info code is
            // ignored.
            if (what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                    && what != MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                return;
            }
            BaseRecorder.VideoStopReason reason;
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                reason = BaseRecorder.VideoStopReason.VIDEO_STOP_MAX_DURATION_STATE;
            } else {
                reason = BaseRecorder.VideoStopReason.VIDEO_STOP_MAX_FILE_SIZE_STATE;
            }

            //If stop because recording reach max duration or max size stop recording, isRecording() should be true.
            if (videoRecorder != null && videoRecorder.isRecording()) {
                videoRecorder.stop(false, reason);
            }
        }
    };

    /**
     * Events from any owner other than lifecycleOwner are ignored. The event is stored before the
     * switch so that every path run from here already sees the new state.
     */
    public final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (source == lifecycleOwner) {
                lifecycleState = event;
                switch (event) {
                    case ON_CREATE:
                        setupCamera(CooCamera.this);
                        break;
                    case ON_RESUME:
                        // With no texture yet, the surface is marked not ready, which takes the
                        // surface permit so that a later preview start waits for it.
                        if (uiCallback.getSurfaceTexture() == null) {
                            Log.w(TAG, "onResume updatePreviewSurfaceReadyState(false)");
                            updatePreviewSurfaceReadyState(false);
                        }

                        // The permission is checked again on each resume because it may have been
                        // revoked while paused.
                        if (cameraReady) {
                            boolean hasPermission = ContextCompat.checkSelfPermission(uiCallback.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                            if (hasPermission) {
                                openCamera(CooCamera.this);
                            } else {
                                uiCallback.onPermissionDenied();
                            }
                        } else {
                            // If an earlier setup failed, it is retried once. A second failure
                            // reaches the UI as retryOpen with index 0 and code 5.
                            setupCamera(CooCamera.this);
                            if (cameraReady) {
                                openCamera(CooCamera.this);
                            } else {
                                uiCallback.retryOpen(0, 5);
                            }
                        }
                        break;
                    case ON_PAUSE:
                        // Wakes a thread that is blocked in waitForSurface so that it does not
                        // wait out the full timeout after the pause.
                        if (surfaceSemaphore.hasQueuedThreads()) {
                            Log.i(TAG, "OnPaused but waiting Preview Surface!");
                            surfaceSemaphore.release();
                        }
                        if (cameraReady) {
                            stopPreview(true);
                            closeCamera();
                        }
                        break;
                    case ON_DESTROY:
                        // Frees a waiter before the teardown so that nothing stays blocked on the
                        // surface.
                        if (surfaceSemaphore.availablePermits() == 0) {
                            surfaceSemaphore.release();
                        }
                        // Runs under lock so that a preview start on another thread cannot see a
                        // half-cleared object.
                        synchronized (lock) {
                            cameraReady = false;
                            // Drops this camera's reference on the shared proxy taken in
                            // setupCamera.
                            CameraProxyFactory.release(cameraApi);
                            if (videoRecorder != null) {
                                videoRecorder.release();
                                videoRecorder = null;
                            }
                            instance = null;
                            if (uiCallback != null) {
                                uiCallback.attachCamera(null);
                                uiCallback = null;
                            }
                            cameraProxy = null;
                            // Clears the process-wide default handler only when it is the one
                            // setupCamera installed.
                            if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
                                Thread.setDefaultUncaughtExceptionHandler(null);
                            }
                            // Unregistering means no later event reaches this object, so setup
                            // cannot run again on it.
                            if (lifecycleOwner != null) {
                                lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                                lifecycleOwner = null;
                            }
                        }
                        break;
                }
            }
        }


    };
    /**
     * Like startPreview, but takes sizes and format from the UI and can install bufferCallback. It
     * returns whether applySetting accepted the start; the actual start is confirmed later through
     * previewStartedCallback.
     */
    public static boolean startPreview4Photo(CooCamera cooCamera, boolean withBuffer){
        Log.e(TAG, " CameraActivity startPreview4Photo mUiCallback : " + cooCamera.uiCallback);

        boolean startedPreview = false;
        if (cooCamera.uiCallback != null) {
            PreviewSizeParams previewSizeParams = new PreviewSizeParams();
            cooCamera.uiCallback.fillPreviewSize(previewSizeParams);

            synchronized (cooCamera.lock) {
                if (cooCamera.cameraProxy != null) {
                    CameraInfo cameraInfo = cooCamera.cameraProxy.getCameraInfo();
                    if (cameraInfo != null) {
                        cameraInfo.reset();
                        cameraInfo.format = previewSizeParams.format;
                        // Each non-positive pair falls back to 1280x720 on its own, so a valid
                        // capture size is kept when only the preview size is missing.
                        if (previewSizeParams.previewWidth <= 0 || previewSizeParams.previewHeight <= 0) {
                            previewSizeParams.previewWidth = 1280;
                            previewSizeParams.previewHeight = 720;
                        }
                        if (previewSizeParams.captureWidth <= 0 || previewSizeParams.captureHeight <= 0) {
                            previewSizeParams.captureWidth = 1280;
                            previewSizeParams.captureHeight = 720;
                        }
                        cameraInfo.setPreviewSize(new SizeUtils(previewSizeParams.previewWidth, previewSizeParams.previewHeight));
                        cameraInfo.setCaptureSize(new SizeUtils(previewSizeParams.captureWidth, previewSizeParams.captureHeight));

                        // Half the capture pixel count: 1280*720*3/6 = 460800.
                        final int bufferSize = previewSizeParams.captureWidth * previewSizeParams.captureHeight * 3 / 6;

                        // The request with the new sizes is sent before the surface is checked, so
                        // the sizes apply even when this call gives up on the surface.
                        cooCamera.cameraProxy.clearSurface(null);
                        cooCamera.cameraProxy.sendRequest(cameraInfo, true);
                        SurfaceTexture surfaceTexture = cooCamera.uiCallback.getSurfaceTexture();
                        Log.e(TAG, " CameraActivity startPreview4Photo surfaceTexture : " + surfaceTexture);

                        // The texture is fetched again after waiting because the UI may only
                        // create it once the surface is ready.
                        if (surfaceTexture == null || !cooCamera.surfaceReady) {
                            try {
                                cooCamera.waitForSurface();
                            } catch (RuntimeException e) {
                                Log.e(TAG, "" + e.getMessage());
                                return false;
                            }
                            surfaceTexture = cooCamera.uiCallback.getSurfaceTexture();
                            Log.e(TAG, " CameraActivity startPreview4Photo surfaceTexture enter  surfaceTexture: " + surfaceTexture);

                        }
                        if (cooCamera.surfaceReady && null != surfaceTexture) {
                            // Starts only while the last event is at most ON_RESUME, so a pause
                            // that arrives during the surface wait stops the start.
                            if (cooCamera.lifecycleState != null && Lifecycle.Event.ON_RESUME.compareTo(cooCamera.lifecycleState) >= 0) {
                                Log.e(TAG, " CameraActivity startPreview4Photo withBuffer   withBuffer: " + withBuffer);

                                if (withBuffer) {
                                    cooCamera.cameraProxy.setListener(cooCamera.bufferCallback);
                                } else {
                                    cooCamera.cameraProxy.setListener(null);
                                }

                                // The orientation is taken only after the texture is attached,
                                // from the proxy's current camera index.
                                if (cooCamera.cameraProxy.setPreviewTexture(surfaceTexture)) {
                                    Log.e(TAG, " CameraActivity startPreview4Photo    mStartPreviewCallback: " + cooCamera.previewStartedCallback);

                                    int orientation = cooCamera.getDisplayOrientation(cooCamera.cameraProxy.getCurrentIndex());
                                    startedPreview = cooCamera.cameraProxy.applySetting(cooCamera.previewStartedCallback, orientation);
                                }
                            }
                        }
                    }
                }
            }
        }
        return startedPreview;
    }
    /**
     * A fixed JPEG preview at 1280x720 with a 1280x1280 capture size. Otherwise it follows the
     * same request, surface wait and resume check as startPreview4Photo.
     */
    public static boolean startPreview(CooCamera cooCamera) {
        boolean startPreview = false;
        if (cooCamera.uiCallback != null) {
            // Both configs are created once and reused, and the preview config is given to the UI
            // on every call.
            if (cooCamera.previewConfig == null) {
                cooCamera.previewConfig = cooCamera.new PreviewConfig();
            }
            cooCamera.uiCallback.setPreviewConfig(cooCamera.previewConfig);
            if (cooCamera.captureConfig == null) {
                cooCamera.captureConfig = cooCamera.new CaptureConfig();
            }
            synchronized (cooCamera.lock) {
                if (cooCamera.cameraProxy != null) {
                    CameraInfo cameraInfo = cooCamera.cameraProxy.getCameraInfo();
                    if (cameraInfo != null) {
                        cameraInfo.reset();
                        cameraInfo.format = ImageFormat.JPEG;
                        cameraInfo.setPreviewSize(new SizeUtils(1280, 720));
                        cameraInfo.setCaptureSize(new SizeUtils(1280, 1280));
                        cooCamera.cameraProxy.clearSurface(null);
                        cooCamera.cameraProxy.sendRequest(cameraInfo, true);
                        SurfaceTexture surfaceTexture = cooCamera.uiCallback.getSurfaceTexture();
                        if (surfaceTexture == null || !cooCamera.surfaceReady) {
                            try {
                                cooCamera.waitForSurface();
                            } catch (RuntimeException e) {
                                Log.e(TAG, "" + e.getMessage());
                                return false;
                            }
                            surfaceTexture = cooCamera.uiCallback.getSurfaceTexture();
                        }
                        if (cooCamera.surfaceReady && null != surfaceTexture) {
                            // setPreviewTexture is reached only after the resume check passes,
                            // through short-circuit evaluation.
                            if (cooCamera.lifecycleState != null && Lifecycle.Event.ON_RESUME.compareTo(cooCamera.lifecycleState) >= 0
                                    && cooCamera.cameraProxy.setPreviewTexture(surfaceTexture)) {
                                int displayOrientation = cooCamera.getDisplayOrientation(cooCamera.cameraProxy.getCurrentIndex());
                                startPreview = cooCamera.cameraProxy.applySetting(cooCamera.previewStartedCallback, displayOrientation);
                            }
                        }
                    }
                }
            }
        }
        return startPreview;
    }

    public class PreviewConfig {

    }

    public class CaptureConfig {

    }


    /**
     * Acts only when the state changes, so repeated calls with the same value never touch the
     * semaphore twice.
     */
    public void updatePreviewSurfaceReadyState(boolean ready) {
        Log.e(TAG, " CameraActivity updatePreviewSurfaceReadyState mSurfaceReady  " + surfaceReady);
        Log.e(TAG, " CameraActivity updatePreviewSurfaceReadyState rdy  " + ready);
        if (ready != surfaceReady) {
            if (ready) {
                Log.i(TAG, "Preview Surface is ready!");
                surfaceReady = true;
                surfaceSemaphore.release();
            } else {
                try {
                    Log.i(TAG, "Preview Surface is not ready!");
                    surfaceReady = false;
                    // Blocks if the permit is already gone, for example when a waiter holds it at
                    // that moment.
                    surfaceSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get camera device information
     * @return {@link CameraInfo}
     */
    public CameraInfo getCameraDevice() {
        // Null before setupCamera and after ON_DESTROY.
        if (cameraProxy != null) {
            return cameraProxy.getCameraInfo();
        }
        return null;
    }

    /**
     * Get camera capabilities.
     * <p>
     * Must be call it after camera opened.
     */
    public CameraCapabilities getCapabilities() {
        // onOpened calls this right after the open, when cameraProxy is set.
        if (cameraProxy != null) {
            return cameraProxy.getCharacteristics();
        }
        Log.e(TAG, "Please call getCapabilities after camera opened.");
        return null;
    }

    /**
     * Implemented by the UI. Methods reached through CameraHandler run on the main thread; the
     * rest are called directly from whichever thread runs the calling code.
     */
    public interface CameraUiCallback {

        void onCameraOpened(int cameraIndex);

        void onPreviewFrame(byte[] bytes, int cameraIndex);

        SurfaceTexture getSurfaceTexture();

        int getCameraId();

        void attachCamera(CooCamera camera);

        void onPermissionDenied();

        /**
         * code is the proxy error code from errorCallback, 0 after onError gives up, or 5 when
         * setup fails on resume.
         */
        void retryOpen(int cameraIndex, int code);

        Context getContext();

        void setPreviewStartedCallback(PreviewStartedCallback startedCallback);

        void setFrameReady(boolean ready);

        void setPreviewActive(boolean active);

        /**
         * Fills the struct param with the intended preview and capture sizes.
         *
         * @param previewStruct the size struct to be filled.
         */
        void fillPreviewSize(PreviewSizeParams previewStruct);

        int getDisplayRotation();

        FocusManager.Listener getFocusView();

        /**
         * @return Current camera preview rectangle.
         */
        Rect getPreviewRect();

        boolean isCrashHandlingEnabled();

        void setShutterEnabled(boolean enable);

        void onStopped();

        void setPreviewConfig(PreviewConfig config);

        void setCameraInstance(CooCamera camera);

        boolean isVideoMode();

        void onPreviewStarted(int cameraIndex);

        void onAutoFocusDone(boolean done);

        void onPictureTaken(byte[] data, int cameraIndex);
    }



}
