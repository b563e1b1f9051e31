/*
 * A callback object that sets the given activity's permissionRequested field back to false.
 */
package app.camera.ui

import com.fenvaro.camera.fa.CameraActivity

class ClearPendingFlagAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() { activity.permissionRequested = false }
    }
