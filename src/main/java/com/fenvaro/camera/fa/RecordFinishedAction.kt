/*
 * Turns the countdown back on in the camera view model.
 */
package com.fenvaro.camera.fa

class RecordFinishedAction(
    private val activity: CameraActivity
) {
    fun run() {
        activity.cameraViewModel.setCountdownEnabled(true)
    }
}
