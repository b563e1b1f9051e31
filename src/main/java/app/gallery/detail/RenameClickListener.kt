/*
 * Validates the name typed in the rename dialog and builds the new file name and path. It then
 * either asks for write access under scoped storage or renames directly through the view model.
 * The name and path are kept on the fragment in mTempName and mTempPath rather than in local
 * variables.
 */
package app.gallery.detail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import ar.selfie.beauty.camera.R
import app.storage.MediaDirs
import app.util.FileNameUtils
import app.video.ConfirmDialog
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File

class RenameClickListener(
    val text: AppCompatEditText,
    val item: MediaItem,
    val dialog: ConfirmDialog,
    val context: Context,
    val fragment: DetailFragment2
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null text returns before the dialog is dismissed, which leaves the dialog open.
        var name = text.text ?: return
        fragment.mTempName = name.toString()

        // matches needs the whole string to fit the pattern, so only names made entirely of
        // whitespace are rejected; " a" passes.
        if (TextUtils.isEmpty(fragment.mTempName) || fragment.mTempName!!.matches("^\\s{1,}".toRegex())) {
            Toast.makeText(context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show()
        } else {
            val displayName = item.displayName
            if (displayName != null) {
                var suffix = FileNameUtils.getExtension(displayName)

                // The original extension is kept by joining it with a dot after the typed name.
                fragment.mTempName = "${fragment.mTempName}.$suffix"
            }
            val path = item.path
            if (path != null) {
                fragment.mTempPath = FileNameUtils.getFullPath(path, true) + fragment.mTempName

                val file = File(fragment.mTempPath!!)
                if (file.exists()) {
                    Toast.makeText(context, R.string.cgallery_item_name_exist, Toast.LENGTH_LONG).show()
                } else {
                    if (MediaDirs.isScopedStorage()) {
                        fragment.requestWriteUris(
                            fragment.toUriList(listOf(item)), DetailFragment2.REQUEST_RENAME
                        )
                    } else {
                        fragment.viewModel.renameMediaItem(
                            item, fragment.mTempName!!, fragment.mTempPath!!, fragment
                        )


                    }
                }
            }
        }
        // This line is reached for every non-null input, including rejected ones, so the dialog
        // closes after any warning toast.
        dialog.dismiss()
    }
}
