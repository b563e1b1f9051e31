package app.gallery

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.data.FakeMediaStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The detail screen, opened as the camera's thumbnail opens it (GalleryLauncher). */
@RunWith(RobolectricTestRunner::class)
class GalleryDetailJobTest {

    @Test
    fun thumbnailOpensTheDetailOnTheLastPhoto() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "old.jpg", 1_600_000_000_000)
        val last = FakeMediaStore.add("DCIM/Camera", "last.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "older.jpg", 1_500_000_000_000)
        GalleryTestSupport.initRepository(app)
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(GalleryLauncher.requestStoragePermission(camera, last, null))
        var started: Intent? = null
        idleUntil { shadowOf(camera).nextStartedActivity?.also { started = it } != null }
        assertEquals(GalleryDetailActivity::class.java.name, started!!.component!!.className)
        assertEquals(last, started!!.data)

        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, started).setup().get()
        assertTrue(idleUntil { detail.findViewById<ViewPager2?>(R.id.detail_view_pager)?.adapter?.itemCount == 3 })
        val shown = detail.findViewById<ViewPager2>(R.id.detail_view_pager).currentItem
        assertEquals(0, shown)
        assertEquals("last.jpg", detail.findViewById<Toolbar>(R.id.detail_toolbar).title)
    }
}
