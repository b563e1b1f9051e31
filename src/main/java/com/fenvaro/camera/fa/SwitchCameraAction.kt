/*
 * Works only on activity state; a null cameraDevice just flips the id.
 */
package com.fenvaro.camera.fa

import com.fenvaro.lib.cameracompat.CooCamera

// Toggles between the two cameras and restarts the open camera device.
class SwitchCameraAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // Pre-increment then modulo: 0 becomes 1, and 1 becomes 2 then 0.
        activity.cameraId = ++activity.cameraId % 2
        activity.cameraDevice?.apply {
            // A permit is released only at zero, so each switch adds at most one.
            if (surfaceSemaphore.availablePermits() == 0) {
                surfaceSemaphore.release()
            }
            synchronized(lock) {
                if (CooCamera.instance != null) {
                    pendingRestart = true
                    stopPreview(false)
                    closeCamera()
                }
            }
        }
    }
}
