package app.gallery

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.album.AlbumFragment
import app.gallery.data.FakeMediaStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.detail.ActionViewActivity
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import android.widget.TextView
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The gallery as other apps start it: picking a photo (ACTION_PICK) and viewing one (ACTION_VIEW). */
@RunWith(RobolectricTestRunner::class)
class GalleryPickerJobTest {

    @Test
    fun pickAnswersWithTheChosenPhoto() {
        val app = GalleryTestSupport.start()
        val older = FakeMediaStore.add("DCIM/Camera", "older.jpg", 1_600_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "newer.jpg", 1_700_000_000_000)
        FakeMediaStore.add("Movies", "v.mp4", 1_650_000_000_000, video = true)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, Intent(Intent.ACTION_PICK).setType("image/*")).setup().get()
        idleUntil { true }
        val select = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        var grid: AlbumFragment? = null
        assertTrue(idleUntil { (select.childFragmentManager.findFragmentById(R.id.cgallery_select_content) as? AlbumFragment)?.also { grid = it }?.mediaAdapter?.itemCount == 2 })
        val list = grid!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val position = grid!!.mediaAdapter.getCurrentList().indexOfFirst { (it as? com.fenvaro.photos.gallery.data.bean.MediaItem)?.displayName == "older.jpg" }
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(older, shadowOf(activity).resultIntent.data)
    }

    @Test
    fun memoriesCollagePicksFromTwoAndOpensTheEditorWithThePicks() {
        val app = GalleryTestSupport.start()
        val a = FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        val b = FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_600_000_000_000)
        GalleryTestSupport.initRepository(app)
        val home = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        idleUntil { true }
        home.findViewById<View>(R.id.btn_collage).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals("cgallery.intent.action.SELECT", started.action)

        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, started).setup().get()
        val select = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        var grid: AlbumFragment? = null
        assertTrue(idleUntil { (select.childFragmentManager.findFragmentById(R.id.cgallery_select_content) as? AlbumFragment)?.also { grid = it }?.mediaAdapter?.itemCount == 2 })
        val list = grid!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val next = select.requireView().findViewById<TextView>(R.id.cgallery_select_multi_next)
        for (position in 0..1) {
            idleUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
            idleUntil { true }
            // a collage needs two
            assertEquals(position == 1, next.isEnabled)
        }
        next.performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals("Collage", editor.getStringExtra("key_editor_type"))
        assertEquals(listOf(a, b), editor.getParcelableArrayListExtra<android.net.Uri>("extra-image-uris"))
    }

    @Test
    fun viewShowsThePhotoAndEditOpensTheEditorWithIt() {
        val app = GalleryTestSupport.start()
        val photo = FakeMediaStore.add("Download", "shared.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(ActionViewActivity::class.java,
            Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg")).setup().get()
        assertTrue(idleUntil { activity.findViewById<android.widget.TextView>(R.id.tv_title).text.toString() == "shared.jpg" })

        activity.findViewById<View>(R.id.iv_pager_image).performClick()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)

        activity.findViewById<View>(R.id.layout_cgallery_detail_edit).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals(listOf(photo), editor.getParcelableArrayListExtra<android.net.Uri>("extra-image-uris"))
    }
}
