/*
 * Keeps a clear icon and a confirm button in step with a text field: both are shown or enabled
 * only while the field holds text.
 */
package app.gallery.album

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class InputTextWatcher(
    private val clearIcon: AppCompatImageView,
    private val confirmView: AppCompatTextView,
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Any character, whitespace included, counts as text, so a blank name still enables
        // confirm.
        if (charSequence.isNotEmpty()) {
            clearIcon.visibility = View.VISIBLE
            confirmView.isEnabled = true
        } else {
            clearIcon.visibility = View.GONE
            confirmView.isEnabled = false
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}
