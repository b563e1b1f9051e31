package selection

import androidx.appcompat.app.AppCompatActivity
import app.gallery.album.AlbumListFragment
import app.gallery.home.PhotosFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.widget.SelectedBar

/** Hands the select bar's buttons to the timeline or album list shown in the activity's container. */
class SelectionCallback(private val activity: AppCompatActivity) : SelectedBar.SelectCallback {
    override fun onCancel() {
        when (val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)) {
            is PhotosFragment -> fragment.exitSelectionMode()
            is AlbumListFragment -> fragment.exitSelectionMode()
        }
    }

    override fun onSelectAll(selectAll: Boolean) {
        when (val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)) {
            is PhotosFragment -> if (selectAll) fragment.selectAll() else fragment.clearSelection()
            is AlbumListFragment -> if (selectAll) fragment.selectAll() else fragment.clearSelection()
        }
    }
}
