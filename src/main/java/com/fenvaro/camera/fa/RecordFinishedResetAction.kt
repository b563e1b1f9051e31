/*
 * Re-enables the countdown through the camera view model when run.
 */
package com.fenvaro.camera.fa

class RecordFinishedResetAction(
    private val activity: CameraActivity
) {
    fun run() {
        activity.cameraViewModel.setCountdownEnabled(true)
    }
}
