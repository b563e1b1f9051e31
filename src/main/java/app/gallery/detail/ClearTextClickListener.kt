/*
 * Click handler that empties the edit text and hides both the clear icon and the hint text.
 */
package app.gallery.detail

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class ClearTextClickListener(
    val text: AppCompatEditText,
    val clearIcon: AppCompatImageView,
    val hintText: AppCompatTextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast selects the CharSequence overload of setText.
        text.setText(null as CharSequence?)
        clearIcon.visibility = View.GONE
        hintText.visibility = View.GONE
    }
}
