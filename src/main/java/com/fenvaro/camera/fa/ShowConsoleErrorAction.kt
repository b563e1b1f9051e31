/*
 * Shows an alert with the shared string resource and true; the three similar classes pass false.
 */
package com.fenvaro.camera.fa

import ar.selfie.beauty.camera.R

class ShowConsoleErrorAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.showAlertDialog(
            activity.resources.getString(R.string.fenvaro_msgs_cant_create_console),
            true
        )
    }
}
