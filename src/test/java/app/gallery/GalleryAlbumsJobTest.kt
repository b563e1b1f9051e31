package app.gallery

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumAdapter
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.album.AlbumFragment
import app.gallery.album.AlbumListFragment
import app.gallery.data.FakeMediaStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The album list of the simple-mode gallery: opening an album, selecting in it, leaving the selection. */
@RunWith(RobolectricTestRunner::class)
class GalleryAlbumsJobTest {

    private fun albums(): Pair<SimpleModeActivity, AlbumListFragment> {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("Pictures/Trips", "a.jpg", 1_700_000_000_000)
        FakeMediaStore.add("Pictures/Trips", "b.jpg", 1_700_000_060_000)
        FakeMediaStore.add("DCIM/Camera", "c.jpg", 1_600_000_000_000)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        idleUntil { true }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as AlbumListFragment
    }

    /** Taps the album cell whose album matches. */
    private fun tapAlbum(list: AlbumListFragment, match: (com.fenvaro.photos.gallery.data.bean.AlbumItem) -> Boolean) {
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        val adapter = recycler.adapter as AlbumAdapter
        assertTrue(idleUntil { (0 until adapter.itemCount).any { adapter.getAlbumItem(it)?.let(match) == true } })
        val position = (0 until adapter.itemCount).first { adapter.getAlbumItem(it)?.let(match) == true }
        recycler.scrollToPosition(position)
        idleUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil { true }
    }

    @Test
    fun openAnAlbumSelectAllAndBackLeavesTheSelectionFirst() {
        val (activity, list) = albums()
        tapAlbum(list) { it.albumName == "Trips" }
        val album = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as AlbumFragment
        assertTrue(idleUntil { album.mediaAdapter.itemCount == 2 })

        val grid = album.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).performLongClick()
        idleUntil { true }
        val bar = activity.findViewById<View>(R.id.select_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("1 selected", bar.findViewById<TextView>(R.id.select_title).text.toString())
        bar.findViewById<View>(R.id.select_all).performClick()
        idleUntil { true }
        assertEquals("2 selected", bar.findViewById<TextView>(R.id.select_title).text.toString())
        assertEquals(2, album.getSelectedItems().size)

        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { true }
        assertFalse(album.isSelectionMode)
        assertEquals(View.GONE, bar.visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is AlbumFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { true }
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container))
    }
}
