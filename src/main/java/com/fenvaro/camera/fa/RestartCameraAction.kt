/*
 * Invoking it only calls cancelRecordingIfNeeded on the activity.
 */
package com.fenvaro.camera.fa

class RestartCameraAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() { activity.cancelRecordingIfNeeded(); }
}
