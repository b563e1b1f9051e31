/*
 * Receives the media item to open and stores it in both the bundle and the shared reference. It
 * then starts loading the list the item belongs to: the activity's album when albumItem is set,
 * otherwise the favorites. The bundle records which of the two sources was chosen.
 */
package app.gallery.detail

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlin.jvm.internal.Ref

class ItemObserver(
    val activity: GalleryDetailActivity,
    val bundle: Bundle,
    val itemRef: Ref.ObjectRef<MediaItem?>
) : Observer<MediaItem?> {
    override fun onChanged(value: MediaItem?) {
        this.bundle.putParcelable("args-items", value)
        // The null warning can appear only once, because the flag is cleared right after.
        if (value == null && this.activity.enableShareAnimator) {
            Toast.makeText(this.activity, R.string.cgallery_media_isNull_tips, Toast.LENGTH_SHORT).show()
        }
        this.activity.enableShareAnimator = false
        this.itemRef.element = value
        if (this.activity.albumItem != null) {
            this.activity.mViewModel.loadAlbumItems(this.activity.albumItem!!)
            this.bundle.putBoolean("key-is-from-favorite", false)
        } else {
            this.activity.mViewModel.loadFavoriteItems()
            this.bundle.putBoolean("key-is-from-favorite", true)
        }

    }
}
