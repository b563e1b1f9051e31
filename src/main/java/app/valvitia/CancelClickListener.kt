/*
 * Click listener that only dismisses the confirm dialog it was given.
 */
package app.valvitia

import android.view.View
import app.video.ConfirmDialog

class CancelClickListener(
    private val dialog: ConfirmDialog
): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
