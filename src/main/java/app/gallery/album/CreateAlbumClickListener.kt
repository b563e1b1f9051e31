/*
 * Confirm handler for a new album name dialog: it checks the typed name and, when valid, opens the
 * picker activity with the name as an extra; either way it hides the keyboard and closes the
 * dialog.
 */
package app.gallery.album

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import ar.selfie.beauty.camera.R
import app.video.ConfirmDialog
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class CreateAlbumClickListener(
    private val nameInput: AppCompatEditText,
    private val name: Ref.ObjectRef<String>,
    private val context: Context,
    private val dialog: ConfirmDialog,
    private val fragment: AlbumListFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Stored in the shared Ref so code holding the same Ref sees the last text entered; the !!
        // below cannot fail because isEmpty is true for null.
        name.element = nameInput.text?.toString()
        // Names made only of whitespace are treated as empty
        if (TextUtils.isEmpty(name.element)
            || Pattern.matches(
                "^\\s{1,}",
                name.element!!
            )
        ) {
            Toast.makeText(context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG)
                .show()
        } else {
            val intent = Intent(context, CGalleryPickerActivity::class.java)
            intent.action = "cgallery.intent.action.MEDIA-PICK"
            intent.putExtra("key-new-album-name", name.element)
            fragment.startActivity(intent, null)
        }
        // Runs on both branches, so an empty name shows the toast and still closes the dialog.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(nameInput.windowToken, 0)
        dialog.dismiss()
    }
}
