package com.fenvaro.camera.fa

import app.camera.ui.CaptureMode
import z0.c_2

class ApplyFocusParamsAction(private val activity: CameraActivity) : (c_2, Boolean) -> Unit {

    /**
     * Plays an optional focus sound, then focuses at the tap point, then may request permissions.
     */
    override fun invoke(coord: c_2, focusVoice: Boolean) {
        val rawCoord = coord.a
        // The sound plays only when the preference is set, and previewRenderer must then be
        // non-null.
        if (activity.prefs?.getBoolean("pref_camera_focusvoice_key", false) == true) {
            activity.previewRenderer!!.play(0)
        }
        activity.cameraDevice?.onTap(c_2.c(rawCoord).toInt(), c_2.d(rawCoord).toInt())
        if (focusVoice) {
            val isPhoto = activity.getCameraViewModel().captureMode.d() == CaptureMode.Photo
            // Photo mode requests PHOTO_PERMISSIONS. Every other capture mode requests
            // VIDEO_PERMISSIONS.
            val perms = if (isPhoto) CameraActivity.PHOTO_PERMISSIONS else CameraActivity.VIDEO_PERMISSIONS
            activity.permissionHelper.requestPermissions(
                perms,
                ReleaseFaceArAction,
                ShowConsoleErrorOnFailure(activity),
            )
        }
    }
}
