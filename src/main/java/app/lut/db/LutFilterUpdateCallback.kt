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
    override fun onInserted(position: Int, count: Int) {
        insertList.addAll(newList.subList(position, position + count))
    }

    override fun onRemoved(position: Int, count: Int) {
        removeList.addAll(oldList.subList(position, position + count))
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        updateList.addAll(newList.subList(position, position + count))
    }
}
