/*
 * Clears savePhotoOnly first, then requests photo permissions with ReleaseFaceArOnDenied and
 * ShowConsoleErrorOnDenied as callbacks.
 */
package com.fenvaro.camera.fa

class RequestCameraPermissionAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.savePhotoOnly = false
        activity.permissionHelper.requestPermissions(
            CameraActivity.PHOTO_PERMISSIONS,
            ReleaseFaceArOnDenied,
            ShowConsoleErrorOnDenied(activity),
        )
    }
}
