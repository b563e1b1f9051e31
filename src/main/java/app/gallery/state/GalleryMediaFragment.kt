/*
 * Shows the shared media list from GalleryStateHolder, with an optional header row in front.
 * initData attaches forever-observers and onDestroy detaches them. A header change only stores the
 * new header. The list, header first and then media sorted by MediaItem.COMPARATOR, is rebuilt and
 * submitted only when mediaItems emits. toMediaPosition maps adapter positions back to media
 * indices.
 */
package app.gallery.state

import androidx.lifecycle.Observer
import app.gallery.fragment.BaseMediaFragment
import app.gallery.repository.GalleryLiveData
import progress.ProgressDetails
import app.timeline.DateItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections

class GalleryMediaFragment : BaseMediaFragment<DateItem>() {

    private var headerItem: ProgressDetails? = null

    /**
     * Records whether the last submitted list began with the header, so position mapping matches
     * what the adapter currently holds.
     */
    private var listHasHeader = false

    override fun initData() {
        // 监听头部变化
        GalleryStateHolder.selectedAlbum.observeForever(headerObserver)
        // 监听媒体数据变化
        GalleryStateHolder.mediaItems.observeForever(mediaItemsObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        GalleryStateHolder.mediaItems.removeObserver(mediaItemsObserver)
        GalleryStateHolder.selectedAlbum.removeObserver(headerObserver)
    }

    override fun reloadMedia() {
    }

    /**
     * Sorts the list held by mediaItems in place, then publishes that same list to
     * GalleryLiveData.
     */
    override fun updateSharedMedia(item: MediaItem) {
        val mediaList = GalleryStateHolder.mediaItems.value
        Collections.sort(mediaList, MediaItem.COMPARATOR)
        GalleryLiveData.mediaListLiveData.value = mediaList
    }

    /**
     * With a header present, adapter position 3 maps to media index 2; without one, it stays 3.
     */
    override fun toMediaPosition(position: Int): Int {
        // 有头部时首项为头部，position 需要减 1
        return if (listHasHeader) position - 1 else position
    }

    private val mediaItemsObserver = Observer<List<MediaItem>> { mediaList ->
        val fullList: MutableList<DateItem> = mutableListOf()

        // 头部固定放首位
        headerItem?.let { fullList.add(it) }

        // 添加排序后的媒体项
        val sortedList = ArrayList<MediaItem>()
        // The copy keeps the sort from reordering the list held by the LiveData.
        sortedList.addAll(mediaList)
        sortedList.sortWith(MediaItem.COMPARATOR)
        fullList.addAll(sortedList)
        
        // 调用父类的 adapter 更新方法
        listHasHeader = headerItem != null
        mediaAdapter.submitList(fullList)
    }

    private val headerObserver = Observer<ProgressDetails?> { headerDetails ->
        headerItem = headerDetails
    }

}
