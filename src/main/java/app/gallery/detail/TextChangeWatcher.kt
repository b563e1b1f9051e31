/*
 * Keeps the clear icon and hint text in step with the edit text. With any character present the
 * icon shows and the hint is enabled; when the text is empty the icon hides and the hint is
 * disabled.
 */
package app.gallery.detail

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class TextChangeWatcher(
    val clearIcon: AppCompatImageView,
    val hintText: AppCompatTextView
) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.length > 0) {
            clearIcon.visibility = View.VISIBLE
            hintText.setEnabled(true)
        } else {
            clearIcon.visibility = View.GONE
            hintText.setEnabled(false)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

}
