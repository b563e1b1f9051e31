/*
 * Moves the selected index to the duration, or to 0 after cancellation.
 */
package com.fenvaro.camera.fa

class RecordingProgressAction(
    private val activity: CameraActivity,
    private val duration: Long
) {
    fun run() {
        if (activity.recordingCancelled) {
            activity.cameraViewModel.setSelectedIndex(0)
        } else {
            // toInt keeps only the low 32 bits.
            activity.cameraViewModel.setSelectedIndex(duration.toInt())
        }
    }
}
