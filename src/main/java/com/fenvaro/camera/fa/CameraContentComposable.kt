/*
 * Wraps the activity as a composable lambda that renders CameraContent, handing it six pieces of
 * activity state and fourteen action objects, each bound to the same activity.
 */
package com.fenvaro.camera.fa

import androidx.compose.runtime.Composable
import app.camera.ui2.CameraContent

class CameraContentComposable(
    private val activity: CameraActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Arguments are positional, so their order must match CameraContent's parameters; new
        // action instances are built on every invocation of this composable.
        CameraContent(
            activity.surfaceCallback,
            activity.recordViewModel,
            activity.cameraViewModel,
            activity.mainViewModel,
            activity.prefs,
            activity.cameraStateHolder,
            ApplyFocusParamsAction(activity),
            RequestCameraPermissionAction(activity),
            HandleUriCallback(activity),
            SwitchCameraAction(activity),
            DownloadAdornAction(activity),
            DownloadLutFilterAction(activity),
            ZoomChangeAction(activity),
            ShowSettingsAction(activity),
            CapturePermissionAction(activity),
            ResumeCameraAction(activity),
            ClearPendingFlagAction(activity),
            RestartCameraAction(activity),
            ApplyCameraParamsAction(activity),
            RunWithCallbackAction(activity)
        )
    }
}
