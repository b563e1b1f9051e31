/*
 * Supplies one DetailFragment per media item to a ViewPager2 through FragmentStateAdapter, keyed
 * by stable ids taken from each item's id. createFragment copies the adapter's current flags and
 * shared listeners into each new fragment and passes the item in its arguments. getItemId and
 * containsItem together let the pager match saved fragments to items. itemIds is a snapshot, so
 * refreshItemIds must run after mediaItems changes, or containsItem answers for the old list.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.MediaItem

class DetailPagerAdapter(
    manager: FragmentManager,
    lifecycle: Lifecycle,
    val mediaItems: List<MediaItem>,
    val pagerCallback: PagerCallback,
    val dismissListener: DismissFrameLayout.DismissListener,
    var dismissEnabled: Boolean
) : FragmentStateAdapter(manager, lifecycle) {
    var slideShow: Boolean = false
    var videoReady: Boolean = false
    var itemIds: MutableList<Long> = java.util.ArrayList<Long>()

    init {
        refreshItemIds()
    }

    /**
     * Example: ids 5 and 9 give itemIds [5, 9]; containsItem(7) is false, so the pager drops any
     * fragment kept for id 7.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {

        val mediaItem = mediaItems[position]

        val detailFragment: DetailFragment = DetailFragment()
        detailFragment.dismissListener = dismissListener
        detailFragment.listener = pagerCallback
        // These flags are read only when a fragment is created, so changing slideShow or
        // videoReady later affects only fragments created afterwards.
        detailFragment.slideShow = slideShow
        detailFragment.videoReady = videoReady
        detailFragment.dismissEnabled = dismissEnabled

        val args: Bundle = Bundle()
        args.putParcelable("mediaItem", mediaItem)

        detailFragment.arguments = args
        return detailFragment
    }

    /**
     * 刷新媒体项的 ID 列表
     */
    fun refreshItemIds() {
        itemIds.clear()
        itemIds.addAll(mediaItems.map { it.id.toLong() })
    }

    override fun getItemCount(): Int {
        return mediaItems.size
    }

    override fun getItemId(position: Int): Long {
        return if (position < 0 || position >= mediaItems.size) {
            -1L
        } else {
            mediaItems[position].id.toLong()
        }
    }

    interface PagerCallback {
        fun isDismissing(): Boolean

        fun isTransitionRunning(): Boolean

        fun isVideoPlaying(): Boolean

        fun onDetailShown()

        fun onMediaItemChanged(mediaItem: MediaItem)

        fun onPageSelected()

        fun setSystemBarsVisible(visible: Boolean)
    }
}
