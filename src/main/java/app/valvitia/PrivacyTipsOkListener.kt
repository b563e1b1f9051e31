/*
 * On OK, dismisses the privacy tips dialog and stores true under "key_privacy_tips", which stops
 * the fragment's onResume from showing that dialog again.
 */
package app.valvitia

import android.view.View
import androidx.core.content.edit
import app.video.ConfirmDialog
import prefs.ThemeProvider

class PrivacyTipsOkListener(
    private val dialog: ConfirmDialog,
    private val fragment: PrivateFragment
): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        fragment.apply {
            ThemeProvider.getInstance(requireContext()).sharedPreferences.edit {
                putBoolean("key_privacy_tips", true)
            }
        }
    }
}
