package app.lut.db

import androidx.recyclerview.widget.ListUpdateCallback
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterConfigDownloadWorker

/**
 * Sorts the diff of one group's filters into inserted, removed and changed lists, as
 * app.adorn.AdornListMerger does for adorns.
 */
class LutFilterUpdateCallback(
    private val worker: LutFilterConfigDownloadWorker,
    private val insertList: MutableList<LutFilter>,
    private val newList: List<LutFilter>,
    private val removeList: MutableList<LutFilter>,
    private val oldList: List<LutFilter>,
    private val updateList: MutableList<LutFilter>
) : ListUpdateCallback {
    // Size of the list as updates are applied; updates arrive from the end backwards,
    // so everything after an updated range already matches the tail of newList.
    private var currentSize = oldList.size

    override fun onInserted(position: Int, count: Int) {
        currentSize += count
        val start = newList.size - currentSize + position
        insertList.addAll(newList.subList(start, start + count))
    }

    override fun onRemoved(position: Int, count: Int) {
        removeList.addAll(oldList.subList(position, position + count))
        currentSize -= count
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        val start = newList.size - currentSize + position
        updateList.addAll(newList.subList(start, start + count))
    }
}
