/*
 * Forwards every click to the owning DetailFragment2's onPickerBack handler.
 */
package app.gallery.detail

import android.view.View

class BackClickListener(val owner: DetailFragment2) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.onPickerBack()
    }

}
