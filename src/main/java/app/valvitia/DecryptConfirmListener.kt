/*
 * On confirm, dismisses the dialog, shows a decrypting title on the fragment and asks its view
 * model to decrypt the currently selected items.
 */
package app.valvitia

import android.view.View
import app.video.ConfirmDialog
import ar.selfie.beauty.camera.R

class DecryptConfirmListener(
    private val dialog: ConfirmDialog,
    private val fragment: PrivateFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        fragment.apply {
            dialogTitle.text = getString(R.string.cgallery_private_decrypting)
            viewModel.decryptMedia(getSelectedItems(), this)
        }
    }
}
