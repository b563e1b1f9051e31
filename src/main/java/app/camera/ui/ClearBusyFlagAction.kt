/*
 * A callback that sets the activity's permissionRequested flag back to false.
 */
package app.camera.ui

import com.fenvaro.camera.fa.CameraActivity

class ClearBusyFlagAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() { activity.permissionRequested = false }
    }
