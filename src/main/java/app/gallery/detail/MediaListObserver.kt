/*
 * Takes each loaded media list and finds the current item with a binary search using
 * MediaItem.COMPARATOR, so the list must be sorted by that comparator. It publishes the list, and
 * on the first delivery while enableDrag is set it also publishes the item's index and opens the
 * detail fragment. An empty list finishes the activity.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.common.ui.detail.OpaqueDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.gallery.repository.GalleryLiveData
import kotlin.jvm.internal.Ref
import java.util.Collections

class MediaListObserver (
    private val activity: OpaqueDetailActivity,
    private val itemRef: Ref.ObjectRef<MediaItem?>,
    private val bundle: Bundle
) : Observer<List<MediaItem>?> {
    override fun onChanged(newMediaList: List<MediaItem>?) {
        if (newMediaList == null) return
        val index = Collections.binarySearch(newMediaList, itemRef.element, MediaItem.COMPARATOR)
        if (newMediaList.isNotEmpty()) {
            // Clearing enableDrag below means the index is published and the fragment opened only
            // once. A negative search result (item not found) falls back to position 0.
            if (activity.enableDrag) {
                GalleryLiveData.mediaCountLiveData
                    .setValue(if (index >= 0) index else 0)
            }
            GalleryLiveData.mediaListLiveData.setValue(newMediaList)
            if (activity.enableDrag) {
                activity.enableDrag = false
                activity.showDetailFragment(bundle)
            }
        } else activity.finish()
    }
}
