package listener

import android.view.View

/** A long press on the item at position of a list. */
interface ItemLongClickListener {
    fun onItemLongClick(view: View, position: Int)
}
