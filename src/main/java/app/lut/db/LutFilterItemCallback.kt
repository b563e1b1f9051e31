package app.lut.db

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterConfigDownloadWorker

/**
 * Filters are the same item when their ids match, and unchanged while their table file is.
 */
class LutFilterItemCallback(private val worker: LutFilterConfigDownloadWorker) : DiffUtil.ItemCallback<LutFilter>() {
    override fun areItemsTheSame(oldItem: LutFilter, newItem: LutFilter) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: LutFilter, newItem: LutFilter) = oldItem.table == newItem.table
}
