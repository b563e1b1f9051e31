/*
 * Handles a tap on the preview: calls play(0) on the preview renderer when the focus-voice
 * preference is true, passes the tap to the camera truncated to whole pixels, and for touch shots
 * requests photo or video permissions according to the capture mode.
 */
package com.fenvaro.camera.fa

import app.camera.ui.CaptureMode
import androidx.compose.ui.geometry.Offset

class ApplyFocusParamsAction(private val activity: CameraActivity) : (Offset, Boolean) -> Unit {

    override fun invoke(coord: Offset, isTouchShot: Boolean) {
        if (activity.prefs?.getBoolean("pref_camera_focusvoice_key", false) == true) {
            activity.previewRenderer!!.play(0)
        }
        activity.cameraDevice?.onTap(coord.x.toInt(), coord.y.toInt())
        if (isTouchShot) {
            val isPhoto = activity.getCameraViewModel().captureMode.value == CaptureMode.Photo
            val perms = if (isPhoto) CameraActivity.PHOTO_PERMISSIONS else CameraActivity.VIDEO_PERMISSIONS
            activity.permissionHelper.requestPermissions(
                perms,
                ReleaseFaceArAction,
                ShowConsoleErrorOnFailure(activity),
            )
        }
    }
}
