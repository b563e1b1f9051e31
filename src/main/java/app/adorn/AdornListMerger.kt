/*
 * Records the DiffUtil update callbacks in the caller's lists. Inserted new items go to
 * resultList, removed old items go to removedList, and changed new items go to changedList. Moves
 * are ignored.
 */
package app.adorn

import androidx.recyclerview.widget.ListUpdateCallback
import com.fenvaro.camera.fa.data.Adorn

class AdornListMerger(
    private val resultList: MutableList<Adorn>,
    private val newList: List<Adorn>,
    private val removedList: MutableList<Adorn>,
    private val oldList: List<Adorn>,
    private val changedList: MutableList<Adorn>
) : ListUpdateCallback {

    /**
     * This is the list length after the updates dispatched so far. DiffUtil sends them from the
     * end backwards.
     */
    private var currentSize = oldList.size

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // Items after position already match the tail of newList. For example, with newList size
        // 6, currentSize 5 and position 2, start is 3.
        val start = newList.size - (currentSize - position)
        changedList.addAll(changedList.size, newList.subList(start, start + count))
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onInserted(position: Int, count: Int) {
        currentSize += count
        val start = newList.size - (currentSize - position)
        resultList.addAll(resultList.size, newList.subList(start, start + count))
    }

    override fun onRemoved(position: Int, count: Int) {
        // Positions before this one are untouched, so they still index oldList.
        removedList.addAll(removedList.size, oldList.subList(position, position + count))
        currentSize -= count
    }
}
