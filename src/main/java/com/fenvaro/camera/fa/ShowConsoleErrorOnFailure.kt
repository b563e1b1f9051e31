/*
 * Used by ApplyFocusParamsAction; shows the shared string resource in an alert, second argument
 * false.
 */
package com.fenvaro.camera.fa

import ar.selfie.beauty.camera.R

class ShowConsoleErrorOnFailure(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.showAlertDialog(
            activity.resources.getString(R.string.fenvaro_msgs_cant_create_console),
            false
        )
    }
}
