/*
 * Switches the grid on by writing true into gridEnabled.
 */
package com.fenvaro.camera.fa

class RecordPausedAction(
    private val activity: CameraActivity
) {
    fun run() {
        activity.cameraViewModel.gridEnabled.value = true
    }
}
