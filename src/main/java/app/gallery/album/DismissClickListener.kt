/*
 * Click handler that only dismisses the given dialog.
 */
package app.gallery.album

import android.view.View
import app.video.ConfirmDialog

class DismissClickListener(
    private val dialog: ConfirmDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
