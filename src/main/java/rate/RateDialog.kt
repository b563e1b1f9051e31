package rate

import android.app.Activity
import android.app.AlertDialog
import ar.selfie.beauty.camera.R
import market.AppLauncher

/**
 * Asks the user to rate the app; "Rate" opens the app's store page.
 */
object RateDialog {
    @JvmStatic
    fun show(activity: Activity?) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.camera_settings_rate)
            .setMessage(R.string.camera_rate_message)
            .setPositiveButton(R.string.camera_settings_rate) { _, _ -> AppLauncher.openStore(activity, null) }
            .setNegativeButton(R.string.photos_reportabuse_dialog_cancel_button, null)
            .show()
    }
}
