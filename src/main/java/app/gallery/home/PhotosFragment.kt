package app.gallery.home

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.gallery.fragment.BaseMediaFragment
import app.timeline.DateItem
import app.timeline.MediaPlaceholderItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.viewmodel.HomeViewModel
import gallery.viewmodel.refreshTimeLine
import kotlinx.coroutines.launch

/**
 * The timeline: every photo and video, newest first, under one title row per day (with a check
 * box that selects the day), after a head row with the counts and the search button.
 */
class PhotosFragment : BaseMediaFragment<DateItem>() {
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun showToolbar(): Boolean = false

    override fun supportsBackPress(): Boolean = false

    override fun supportsSelection(): Boolean =
        arguments?.getBoolean("args-enabled-long-click", true) ?: true

    override fun initData() {
        homeViewModel.timeLineLiveData.observe(viewLifecycleOwner) { media ->
            mediaAdapter.submitList(buildRows(media?.filterIsInstance<MediaItem>() ?: emptyList()))
        }
    }

    override fun reloadMedia() {
        homeViewModel.viewModelScope.launch { homeViewModel.refreshTimeLine() }
    }

    override fun onItemClick(view: View, position: Int) {
        // The head row's only button is search (btn_search), handled as the home's own search button.
        if (mediaAdapter.getItem(position) is MediaPlaceholderItem) {
            (activity as? View.OnClickListener)?.onClick(view)
        } else {
            super.onItemClick(view, position)
        }
    }

    companion object {
        /** The rows of the timeline: the head row, then each day's title row and its items. */
        fun buildRows(media: List<MediaItem>): List<DateItem> {
            val rows = ArrayList<DateItem>()
            rows.add(MediaPlaceholderItem(media.count { it is ImageItem }, media.count { it is VideoItem }, true))
            var index = 0
            while (index < media.size) {
                val day = media[index].formattedDate
                var end = index
                while (end < media.size && media[end].formattedDate == day) end++
                rows.add(TimeLineGroupItem(media[index].timestamp, end - index))
                rows.addAll(media.subList(index, end))
                index = end
            }
            return rows
        }
    }
}
