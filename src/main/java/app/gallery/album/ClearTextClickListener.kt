/*
 * Click handler that empties the given text field and hides its clear icon, ready for new input.
 */
package app.gallery.album

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

class ClearTextClickListener(
    private val editText: AppCompatEditText,
    private val clearView: AppCompatImageView,
) : View.OnClickListener {
    override fun onClick(view: View) {
        editText.setText(null)
        clearView.visibility = View.GONE
    }
}
