/*
 * Runs DiffUtil over two plain lists, using an ItemCallback for identity and content. The
 * resulting inserts, removals, moves and changes go to the given ListUpdateCallback.
 */
package app.lut.db

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Diffs a stored list against a downloaded one and reports the inserted, removed, moved and
 * changed ranges.
 */
object DiffHelper {
    @JvmStatic
    fun <T> dispatchUpdates(
        oldList: List<T>,
        newList: List<T>,
        itemCallback: DiffUtil.ItemCallback<T>,
        updateCallback: ListUpdateCallback
    ) {
        // calculateDiff runs synchronously on the calling thread and detects moves by default.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size
            override fun getNewListSize() = newList.size
            // The !! assertions throw NullPointerException if either list holds a null element.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                itemCallback.areItemsTheSame(oldList[oldItemPosition]!!, newList[newItemPosition]!!)

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                itemCallback.areContentsTheSame(oldList[oldItemPosition]!!, newList[newItemPosition]!!)
        }).dispatchUpdatesTo(updateCallback)
    }
}
