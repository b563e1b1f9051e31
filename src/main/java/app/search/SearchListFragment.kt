/*
 * Shows the media list for a search inside BaseMediaFragment with selection, toolbar, select bar
 * and pinch scaling all turned off. The list comes from SearchLiveData.mediaItemsLiveData. That
 * LiveData is observed with the view's lifecycle, so updates stop once the view is destroyed.
 */
package app.search

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.gallery.fragment.BaseMediaFragment
import com.fenvaro.photos.gallery.common.widget.ScaleRecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem

class SearchListFragment : BaseMediaFragment<MediaItem>() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun supportsSelection(): Boolean {
        return false
    }

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * Left empty because the data arrives only through the observer in initData.
     */
    override fun reloadMedia() {

    }

    override fun showSelectBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the scale listener keeps pinch gestures from changing the grid on this page.
        if (recyclerView is ScaleRecyclerView) {
            // 搜索详情页面不处理缩放功能
            (recyclerView as ScaleRecyclerView).setOnScaleListener(null)
        }
    }

    override fun initData(){
        SearchLiveData.mediaItemsLiveData.observe(viewLifecycleOwner, object : Observer<List<MediaItem>> {
            override fun onChanged(mediaItems: List<MediaItem>) {
                // When mediaAdapter is null, the list is dropped.
                mediaAdapter?.submitList(mediaItems)
            }
        })
    }
}
