/*
 * Resets the activity's savePhotoOnly flag to false when invoked.
 */
package com.fenvaro.camera.fa

class ClearPendingFlagAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() { activity.savePhotoOnly = false }
}
