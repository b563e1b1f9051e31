/*
 * Delegates to the companion stopFaceArAndRecorder with this activity.
 */
package com.fenvaro.camera.fa

class ResumeCameraAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        CameraActivity.stopFaceArAndRecorder(activity)
    }
}
