package selection

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.gallery.album.AlbumListFragment
import app.gallery.fragment.BaseMediaFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.widget.SelectedBar

/**
 * Hands the select bar's buttons to the grid that is selecting: an album or page opened over the
 * tabs, else the timeline or album list shown in the activity's container.
 */
class SelectionCallback(private val activity: AppCompatActivity) : SelectedBar.SelectCallback {
    private fun target(): Fragment? = activity.supportFragmentManager.let {
        it.findFragmentById(R.id.child_fragment_container) ?: it.findFragmentById(R.id.container)
    }

    override fun onCancel() {
        when (val fragment = target()) {
            is BaseMediaFragment<*> -> fragment.exitSelectionMode()
            is AlbumListFragment -> fragment.exitSelectionMode()
        }
    }

    override fun onSelectAll(selectAll: Boolean) {
        when (val fragment = target()) {
            is BaseMediaFragment<*> -> if (selectAll) fragment.selectAll() else fragment.clearSelection()
            is AlbumListFragment -> if (selectAll) fragment.selectAll() else fragment.clearSelection()
        }
    }
}
