package app.gallery

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.data.FakeMediaStore
import app.gallery.fragment.GalleryAdapter
import app.gallery.home.PhotosFragment
import app.gallery.album.AlbumListFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The simple-mode gallery: its timeline and album tabs, started by the app's intent action. */
@RunWith(RobolectricTestRunner::class)
class GalleryScreensJobTest {
    private val day = 86_400_000L

    private fun start(): SimpleModeActivity {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_700_000_000_000 + 60_000)
        FakeMediaStore.add("Movies", "c.mp4", 1_700_000_000_000 - 3 * day, video = true)
        GalleryTestSupport.initRepository(app)
        return Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
    }

    @Test
    fun timelineShowsTheMediaByDayAndTheTabIsKept() {
        val activity = start()
        val timeline = activity.supportFragmentManager.findFragmentById(R.id.container) as PhotosFragment
        assertTrue(idleUntil { timeline.mediaAdapter.itemCount == 6 })
        val rows = timeline.mediaAdapter.getCurrentList()
        // head row, then one title row per day over its items, newest day first
        assertEquals(listOf(2, 1), rows.filterIsInstance<TimeLineGroupItem>().map { it.count })
        assertEquals(listOf("b.jpg", "a.jpg", "c.mp4"), rows.filterIsInstance<MediaItem>().map { it.displayName })
        assertTrue(rows[1] is TimeLineGroupItem)

        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        idleUntil { true }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
        // a second launch opens the albums again
        val again = Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
        idleUntil { true }
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
    }
}
