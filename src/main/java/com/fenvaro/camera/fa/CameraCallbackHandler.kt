/*
 * Implements the camera library's UI callback interface on behalf of CameraActivity, reading and
 * writing the activity's shared fields such as cameraDevice, pendingFlag, previewSize,
 * permissionRequested and pendingJob. setCameraInstance must store the camera first, because
 * onCameraOpened and applyPhotoMenuPreferences bail out without it. onCameraOpened resets the
 * preview size and starts collecting the per-camera ratio preference, fillPreviewSize pushes the
 * preview dimensions to the camera params, FaceAr and the surface, and onPreviewStarted reloads
 * the photo menu preferences. Many other callbacks are empty or return fixed values, and
 * setUiEnabled and updateSurfaceSize run on the main dispatcher.
 */
package com.fenvaro.camera.fa

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.lib.cameracompat.CooCamera
import com.fenvaro.lib.cameracompat.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.camera.ui.NoOpAction
import app.camera.ui3.initializeSupportedPictureAndVideoSizes
import app.camera.ui3.PreferenceGroupUpdate

class CameraCallbackHandler(private val activity: CameraActivity) : CooCamera.CameraUiCallback {

    override fun setPreviewConfig(params: CooCamera.PreviewConfig) {}

    override fun onStopped() {}

    override fun setCameraInstance(camera: CooCamera?) {
        Log.e("CameraActivity", " onPrepared")
        activity.cameraDevice = camera
    }

    override fun retryOpen(width: Int, height: Int) {}

    override fun getSurfaceTexture(): SurfaceTexture? {
        // Until the activity is ready, the camera is told its preview surface is not ready and
        // receives null instead of the input texture.
        if (!activity.cameraReady) {
            activity.cameraDevice?.updatePreviewSurfaceReadyState(false)
            return null
        }
        return activity.inputSurfaceTexture
    }

    override fun attachCamera(cooCamera: CooCamera?) {
        Log.e("CameraActivity", " onReleaseAll")
    }

    override fun getCameraId(): Int = activity.cameraId

    override fun setShutterEnabled(enable: Boolean) {}

    override fun setPreviewActive(enabled: Boolean) {
        Log.e("CameraActivity", " enableUI p0 $enabled")
        // The launch returns at once, so setUiEnabled runs later on the main thread, whichever
        // thread called this.
        GlobalScope.launch(Dispatchers.Main) {
            activity.setUiEnabled(enabled)
        }
    }

    override fun fillPreviewSize(params: CooCamera.PreviewSizeParams) {
        // While pendingFlag is set, params stay untouched.
        if (activity.pendingFlag) return
        Log.e("CameraActivity", " applyPreviewInitialParams mCameraPreviewSize ${activity.previewSize}")

        val size = activity.previewSize.point
        params.previewWidth = size.x
        params.previewHeight = size.y
        params.format = ImageFormat.JPEG

        // Swap width and height when the sensor is mounted sideways
        val rotation = activity.cameraDevice?.getDisplayOrientation(activity.cameraId) ?: 0
        // Rotation 90 or 270 gives 90 modulo 180, so a 1280x720 preview yields a 720x1280 texture;
        // 0 or 180 keeps 1280x720, and a null camera counts as 0.
        val cameraRotated = rotation % 180 == 90
        val textureWidth = if (cameraRotated) params.previewHeight else params.previewWidth
        val textureHeight = if (cameraRotated) params.previewWidth else params.previewHeight

        // Message code 18 carries the texture size to FaceAr's handler in arg1 and arg2; with no
        // handler nothing is sent.
        val msg = FaceAr.getInstance().handler?.obtainMessage(18)
        msg?.arg1 = textureWidth
        msg?.arg2 = textureHeight
        msg?.sendToTarget()

        GlobalScope.launch(Dispatchers.Main) {
            activity.updateSurfaceSize(textureWidth, textureHeight)
        }
    }

    override fun isVideoMode(): Boolean = false

    override fun getFocusView(): FocusManager.Listener = activity.cameraStateHolder

    override fun getPreviewRect(): Rect = activity.previewRect

    override fun onPreviewFrame(data: ByteArray?, frameNumber: Int) {}

    override fun onPermissionDenied() {
        // While a request is outstanding, further denials launch nothing;
        // ClearPermissionFlagAction, set as onGranted, resets the flag.
        if (activity.permissionRequested) return
        val helper = activity.permissionHelper
        val onGranted = ClearPermissionFlagAction(activity)
        val onFailed = ShowConsoleErrorAction(activity)
        val onDenied = NoOpAction
        // The request is only launched when the camera permission is still missing
        activity.permissionRequested =
            if (ContextCompat.checkSelfPermission(helper.host, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                helper.singlePermission = Manifest.permission.CAMERA
                helper.onGranted = onGranted
                helper.onSettings = onFailed
                helper.onDenied = onDenied
                helper.singleRequestLauncher.launch(Manifest.permission.CAMERA, null)
                true
            } else {
                // Already granted: the granted action runs at once, and the flag is stored as
                // false.
                onGranted()
                false
            }
    }

    override fun onAutoFocusDone(success: Boolean) {}

    override fun onCameraOpened(cameraId: Int) {
        // Ignored while pendingFlag is set or before setCameraInstance has stored a camera.
        if (activity.pendingFlag || activity.cameraDevice == null) return
        Log.e("CameraActivity", " onCameraOpened")

        activity.cameraOpened = true
        // Start from the default size; the ratio collector may replace it once the stored
        // preference arrives.
        activity.previewSize = CameraActivity.DEFAULT_SIZE

        // Cancelling the earlier job keeps one collector alive, so a reopened camera follows only
        // its own ratio key.
        activity.pendingJob?.let { if (it.isActive) it.cancel() }
        activity.pendingJob = activity.lifecycleScope.launch {
            PictureRatioPrefCoroutine(activity, this@CameraCallbackHandler).run()
        }

        val viewModel = activity.getCameraViewModel()
        val cameraCapabilities = activity.cameraDevice?.capabilities
        if (cameraCapabilities != null) {
            // Size lists are computed on the default dispatcher in a new scope, not the activity's
            // lifecycle scope.
            CoroutineScope(Dispatchers.Default).launch {
                viewModel.initializeSupportedPictureAndVideoSizes(cameraId, cameraCapabilities)
            }
        }
    }

    override fun onPictureTaken(data: ByteArray?, frameNumber: Int) {}

    override fun onPreviewStarted(cameraId: Int) {
        Log.e("CameraActivity", " onPreviewStarted  ")
        applyPhotoMenuPreferences()
    }

    /**
     * Needs a camera, its capabilities and prefs, returning quietly if any is missing; values are
     * captured here before the background update reads them.
     */
    fun applyPhotoMenuPreferences() {
        val cooCamera = activity.cameraDevice ?: return
        val capabilities = cooCamera.capabilities ?: return
        if (activity.prefs == null) return

        val viewModel = activity.getCameraViewModel()
        val menuId = R.xml.photo_menu_preferences
        val currentCameraId = activity.cameraId
        val cameraDevice = activity.cameraDevice
        val dataStore = activity.prefs

        if (cameraDevice != null && dataStore != null) {
            GlobalScope.launch(Dispatchers.Default) {
                PreferenceGroupUpdate(
                    viewModel,
                    menuId,
                    currentCameraId,
                    capabilities,
                    cameraDevice,
                    dataStore
                ).run()
            }
        }
    }

    override fun setPreviewStartedCallback(callback: CooCamera.PreviewStartedCallback?) {}

    override fun setFrameReady(ready: Boolean) {}

    override fun getDisplayRotation(): Int = 0

    override fun getContext(): Context = activity

    override fun isCrashHandlingEnabled(): Boolean = false
}
