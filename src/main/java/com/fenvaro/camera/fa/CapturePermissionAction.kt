/*
 * When AppState.recordingState is 0, requests the permissions for the current capture mode,
 * passing StartRecordingAction along.
 */
package com.fenvaro.camera.fa

import state.AppState
import app.camera.ui.CaptureMode
import app.camera.ui.PermissionRequester
import app.camera.ui.StartRecordingAction

class CapturePermissionAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // Set first, so it changes even when recording is active.
        activity.savePhotoOnly = true
        if (AppState.recordingState == 0) {
            // Photo mode asks for PHOTO_PERMISSIONS; every other mode asks for VIDEO_PERMISSIONS.
            activity.permissionHelper.requestPermissions(
                (if (activity.cameraViewModel.captureMode.value == CaptureMode.Photo)
                    CameraActivity.PHOTO_PERMISSIONS
                else
                    CameraActivity.VIDEO_PERMISSIONS),
                StartRecordingAction(activity)
            )
        }
    }
}
