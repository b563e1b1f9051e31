/*
 * Receives the loaded media list and publishes it, with the starting position, to GalleryLiveData.
 * On the first delivery while enableDrag is set, it opens the detail screen with the bundle. An
 * empty list closes the activity instead.
 */
package app.gallery.detail

import android.os.Bundle
import androidx.lifecycle.Observer
import app.gallery.repository.GalleryLiveData
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.Collections
import kotlin.jvm.internal.Ref

class ListObserver(
    val activity: GalleryDetailActivity,
    val itemRef: Ref.ObjectRef<MediaItem?>,
    val bundle: Bundle
) : Observer<List<MediaItem>?> {
    override fun onChanged(value: List<MediaItem>?) {
        // The binary search assumes the list is sorted by MediaItem.COMPARATOR. A miss gives a
        // negative index, which becomes position 0.
        val index = Collections.binarySearch(value!!, itemRef.element, MediaItem.COMPARATOR)
        if (value.isEmpty()) {
            activity.finish()
            return
        }

        if (activity.enableDrag) {
            GalleryLiveData.mediaCountLiveData.setValue(if (index >= 0) index else 0)
        }

        GalleryLiveData.mediaListLiveData.setValue(value)
        if (activity.enableDrag) {
            activity.enableDrag = false
            activity.showDetailFragment(bundle)
        }
    }
}
