/*
 * Shows an alert dialog with the can't-create-console string resource, passing false as the second
 * argument.
 */
package app.camera.ui

import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.CameraActivity

class ShowCreateErrorAction(private val activity: CameraActivity) : () -> Unit {
        override fun invoke() {
            activity.showAlertDialog(activity.resources.getString(R.string.fenvaro_msgs_cant_create_console), false)
        }
    }
