/*
 * Click handler that closes the given ConfirmDialog and does nothing else.
 */
package app.gallery.detail

import android.view.View
import app.video.ConfirmDialog

class DismissClickListener(val dialog: ConfirmDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
