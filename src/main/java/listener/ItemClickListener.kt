package listener

import android.view.View

/** A tap on the item at position of a list. */
interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
