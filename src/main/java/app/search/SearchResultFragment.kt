/*
 * Shows the media of the currently published SearchResult, with selection, toolbar and back
 * handling turned on. Each value on searchResultLiveData replaces the list. A non-empty list is
 * sorted in place with MediaItem.COMPARATOR, and the empty-state layout is shown or hidden to
 * match. The value's title, when present, becomes the page title. The subtitle counts images and
 * videos and picks one of three string resources from those counts.
 */
package app.search

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.gallery.fragment.BaseMediaFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.Collections

class SearchResultFragment : BaseMediaFragment<MediaItem>() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun supportsSelection(): Boolean {
        return true
    }

    override fun showToolbar(): Boolean {
        return true
    }

    override fun reloadMedia() {

    }

    override fun supportsBackPress(): Boolean {
        return true
    }

    override fun isFavoriteMode(): Boolean {
        return true
    }

    /**
     * Click listeners and the two result observers publish to searchResultLiveData. This observer
     * is tied to viewLifecycleOwner.
     */
    override fun initData(){
        SearchLiveData.searchResultLiveData
            .observe(
                viewLifecycleOwner,
                object : Observer<SearchResult> {
                    override fun onChanged(s: SearchResult) {
                        if (s.mediaItems.isNotEmpty()) {
                            // Sorting happens in place, so it reorders the mediaItems of the
                            // shared SearchResult.
                            Collections.sort(s.mediaItems, MediaItem.COMPARATOR)
                            noPhotosLayout!!.visibility = View.GONE
                        } else {
                            noPhotosLayout!!.visibility = View.VISIBLE
                        }
                        mediaAdapter!!.submitList(s.mediaItems)

                        // Forces a full rebind in addition to submitList.
                        mediaAdapter!!.notifyDataSetChanged()

                        // When the title is null, the previous title stays.
                        s.title?.let {
                            setTitle(it)
                        }

                        var imageSize = 0
                        var videoSize = 0
                        // Items that are neither ImageItem nor VideoItem are counted in neither
                        // total.
                        for (mediaItem in s.mediaItems) {
                            Log.e("MediaFragment", "  ${mediaItem.id} ${mediaItem.timestamp}")
                            if (mediaItem is ImageItem) {
                                imageSize++
                            } else if (mediaItem is VideoItem) {
                                videoSize++
                            }
                        }
                        mediaAdapter!!.headerCount = imageSize
                        mediaAdapter!!.footerCount = videoSize
                        // For 3 images and 0 videos, the images string gets 3. For 0 and 2, the
                        // videos string gets 2. For 3 and 2, the all string gets both. An empty
                        // list also lands in the last branch and reports 0 and 0.
                        when {
                            imageSize != 0 && videoSize == 0 -> {
                                setSubTitle(
                                    getString(
                                        R.string.cgallery_album_tips_images,
                                        imageSize
                                    )
                                )
                            }
                            imageSize == 0 && videoSize != 0 -> {
                                setSubTitle(
                                    getString(
                                        R.string.cgallery_album_tips_videos,
                                        videoSize
                                    )
                                )
                            }
                            else -> {
                                setSubTitle(
                                    getString(
                                        R.string.cgallery_album_tips_all,
                                        imageSize,
                                        videoSize
                                    )
                                )
                            }
                        }
                    }
                })
    }
}
