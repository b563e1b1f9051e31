/*
 * Shows the shared string resource in an alert, passing false as the second argument.
 */
package com.fenvaro.camera.fa

import ar.selfie.beauty.camera.R

class ShowConsoleErrorOnDenied(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.showAlertDialog(
            activity.resources.getString(R.string.fenvaro_msgs_cant_create_console),
            false
        )
    }
}
