/*
 * Reacts to a new item for the detail screen. It stores the item in the bundle and in the item
 * reference, then has the view model load either the album's items or the favorites. It also marks
 * in the bundle which of the two sources was used. A null item shows a toast only while
 * enableShareAnimator is set.
 */
package app.gallery.detail

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.detail.OpaqueDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlin.jvm.internal.Ref

class DetailMediaObserver (
    private val activity: OpaqueDetailActivity,
    private val bundle: Bundle,
    private val itemRef: Ref.ObjectRef<MediaItem?>
) : Observer<MediaItem?> {
    override fun onChanged(newItem: MediaItem?) {
        bundle.putParcelable("args-items", newItem)
        if (newItem == null) {
            if (activity.enableShareAnimator) {
                Toast.makeText(
                    activity, R.string.cgallery_media_isNull_tips, Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Cleared on every change, so the null-item toast appears at most once each time the flag
        // is set.
        activity.enableShareAnimator = false
        itemRef.element = newItem
        if (activity.albumItem != null) {
            activity.albumItem!!.also { activity.mViewModel.loadAlbumItems(it) }
            bundle.putBoolean("key-is-from-favorite", false)
        } else {
            activity.mViewModel.loadFavoriteItems()
            bundle.putBoolean("key-is-from-favorite", true)
        }
    }
}
