/*
 * Drives the gallery's picker, view and memories-collage screens under Robolectric, launched by
 * intents the way another app or the home screen would launch them. Each test fills FakeMediaStore
 * between GalleryTestSupport.start and initRepository, builds the activity from an intent, then
 * polls with idleUntil until the asynchronously loaded UI is ready before clicking. Activities the
 * screens start are not launched; their intents are read back from
 * shadowOf(...).nextStartedActivity and checked for action, class and extras, and the collage test
 * builds the next screen from that captured intent itself. The private pinch helper synthesises a
 * two-finger gesture for the zoom test.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The gallery as other apps start it: picking a photo (ACTION_PICK) and viewing one (ACTION_VIEW). */
@RunWith(RobolectricTestRunner::class)
class GalleryPickerJobTest {
    /**
     * Runs GalleryTestSupport.finish after every test, whether it passed or failed.
     */
    @org.junit.After
    fun finish() = GalleryTestSupport.finish()


    @Test
    fun pickAnswersWithTheChosenPhoto() {
        // The store is filled after start and before initRepository, the same order every test in
        // these files keeps.
        val app = GalleryTestSupport.start()
        val older = FakeMediaStore.add("DCIM/Camera", "older.jpg", 1_600_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "newer.jpg", 1_700_000_000_000)
        FakeMediaStore.add("Movies", "v.mp4", 1_650_000_000_000, video = true)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, Intent(Intent.ACTION_PICK).setType("image/*")).setup().get()
        // An always-true condition, used only to let pending work run before the fragment lookup.
        idleUntil { true }
        val select = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        var grid: AlbumFragment? = null
        // The grid is nested in the select fragment's child manager and may appear late; also
        // captures it into grid while the poll waits for its adapter to reach two items, and
        // assertTrue fails if it never does.
        assertTrue(idleUntil { (select.childFragmentManager.findFragmentById(R.id.cgallery_select_content) as? AlbumFragment)?.also { grid = it }?.mediaAdapter?.itemCount == 2 })
        val list = grid!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter's list can hold rows that are not MediaItem, so the position is found by
        // display name rather than assumed.
        val position = grid!!.mediaAdapter.getCurrentList().indexOfFirst { (it as? com.fenvaro.photos.gallery.data.bean.MediaItem)?.displayName == "older.jpg" }
        // A view holder exists only once RecyclerView has laid out that position, hence the wait
        // before the click.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        // In pick mode a thumbnail click is expected to finish the activity, and the result is
        // read only after isFinishing turns true.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result must carry exactly the URI FakeMediaStore returned for older.jpg, not the
        // other photo's.
        assertEquals(older, shadowOf(activity).resultIntent.data)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real size: the tips and picks as they lie around Next
    fun memoriesCollageTapPicksThreeAndNextOpensTheEditorWithThePicks() {
        val app = GalleryTestSupport.start()
        // Each photo is one minute (it × 60_000 ms) older than the last, so 1.jpg is the newest;
        // picks keeps their URIs in that order for the last assert.
        val picks = (1..3).map { FakeMediaStore.add("DCIM/Camera", "$it.jpg", 1_700_000_000_000 - it * 60_000L) }
        GalleryTestSupport.initRepository(app)
        val home = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        // Index 2 is the third tab, where the Collage tool is expected beside the photos.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        idleUntil { true }
        // the user's finger: the tools are on screen beside the photos
        assertNotNull(run.Host.tap(home, "Collage"))
        idleUntil { true }
        // The select screen is not launched for the test; its intent is taken from the shadow and
        // checked for the SELECT action.
        val started = shadowOf(home).nextStartedActivity
        assertEquals("cgallery.intent.action.SELECT", started.action)

        // Building the select screen from the captured intent keeps whatever extras that intent
        // carries.
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, started).setup().get()
        val select = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        var grid: AlbumFragment? = null
        assertTrue(idleUntil { (select.childFragmentManager.findFragmentById(R.id.cgallery_select_content) as? AlbumFragment)?.also { grid = it }?.mediaAdapter?.itemCount == 3 })
        val next = select.requireView().findViewById<TextView>(R.id.cgallery_select_multi_next)
        // Taps go in the order 1, 2, 3, so Next is expected disabled after the first pick and
        // enabled after the second and third.
        for (name in listOf("1.jpg", "2.jpg", "3.jpg")) {
            GalleryTestSupport.tapItem(grid!!, name)
            assertEquals(name != "1.jpg", next.isEnabled) // a collage needs two
        }
        // a tap on Next, not on the strip of picks
        assertNotNull(run.Host.tap(activity, "cgallery_select_multi_next"))
        idleUntil { true }
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals("Collage", editor.getStringExtra("key_editor_type"))
        // List equality also checks order: the editor must receive the URIs in the order they were
        // tapped, which is the order of picks.
        assertEquals(picks, editor.getParcelableArrayListExtra<android.net.Uri>("extra-image-uris"))
    }

    @Test
    fun viewShowsThePhotoAndEditOpensTheEditorWithIt() {
        val app = GalleryTestSupport.start()
        val photo = FakeMediaStore.add("Download", "shared.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        // ACTION_VIEW with the photo's URI and an explicit MIME type opens the detail screen on
        // that single item.
        val activity = Robolectric.buildActivity(ActionViewActivity::class.java,
            Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg")).setup().get()
        // The title is filled once the item has loaded, so the test waits for the display name to
        // appear.
        assertTrue(idleUntil { activity.findViewById<android.widget.TextView>(R.id.tv_title).text.toString() == "shared.jpg" })

        // A single click on the image hides the chrome: the toolbar becomes INVISIBLE and the
        // title is no longer shown.
        activity.findViewById<View>(R.id.iv_pager_image).performClick()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)
        assertFalse(activity.findViewById<View>(R.id.tv_title).isShown)

        // The edit button opens the editor with a one-element list holding the viewed photo's URI.
        activity.findViewById<View>(R.id.layout_cgallery_detail_edit).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals(listOf(photo), editor.getParcelableArrayListExtra<android.net.Uri>("extra-image-uris"))
    }

    /** Two fingers on the view, moving from d apart to e apart (pixels from the centre each). */
    private fun pinch(view: View, d: Float, e: Float) {
        // Properties for both fingers are made once; ids 0 and 1 stay the same through the whole
        // gesture, so each event refers to the same two pointers.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // touch puts finger 0 at `at` px left of the view's centre and finger 1 at `at` px right
        // of it, on the centre line; with fingers == 1 only finger 0 is sent.
        fun touch(action: Int, fingers: Int, at: Float) {
            val coords = Array(fingers) { MotionEvent.PointerCoords().apply { x = view.width / 2f + (if (it == 0) -at else at); y = view.height / 2f } }
            val now = SystemClock.uptimeMillis()
            // Down time and event time are both now; meta, button, edge and source fields are
            // zero, and the event goes straight to the view's dispatchTouchEvent.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // name the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(MotionEvent.ACTION_DOWN, 1, d)
        touch(MotionEvent.ACTION_POINTER_DOWN or second, 2, d)
        // Five MOVE steps interpolate linearly: d=40, e=120 gives offsets 56, 72, 88, 104, 120,
        // taking the fingers from 80 px to 240 px apart.
        for (step in 1..5) touch(MotionEvent.ACTION_MOVE, 2, d + (e - d) * step / 5)
        // The second finger lifts first and the first last, the reverse of the order they went
        // down.
        touch(MotionEvent.ACTION_POINTER_UP or second, 2, e)
        touch(MotionEvent.ACTION_UP, 1, e)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun viewZoomsInAndOutOnAPhotoThatDecodes() {
        val app = GalleryTestSupport.start()
        // Registered as 400x300, and then given a real JPEG of that size, since the zooming view
        // needs a file it can decode.
        val photo = FakeMediaStore.add("Download", "real.jpg", 1_700_000_000_000, width = 400, height = 300)
        // Writes a solid blue 400x300 JPEG at quality 90 over the file the store entry points to.
        File(FakeMediaStore.root, "Download/real.jpg").outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(ActionViewActivity::class.java,
            Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg")).setup().get()
        val image = activity.findViewById<SubsamplingScaleImageView>(R.id.iv_pager_image)
        // the screen's frames: the view sets up its base layer when it is drawn
        val frame = Canvas(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888))
        // Each poll draws the view once; isReady turns true once the view knows the image's size
        // and can show it.
        assertTrue(idleUntil { image.draw(frame); image.isReady })
        // sWidth is the source image's width, so 400 shows the decoded file is the one displayed.
        assertEquals(400, image.sWidth)
        // The fitted scale before any gesture is the baseline for both later checks.
        val fit = image.scale

        // Fingers spread from 80 px to 240 px apart, three times as far, so the scale must grow
        // past fit.
        pinch(image, 40f, 120f)
        idleUntil { true }
        assertTrue(image.scale > fit)
        // zooming enters the full screen
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.cgallery_detail_toolbar).visibility)
        // The bottom bar goes GONE while the toolbar only turns INVISIBLE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_bar).visibility)

        // The fingers close from 240 px to 40 px apart, well past the start, and the scale is
        // expected to settle back at the fitted value rather than below it.
        pinch(image, 120f, 20f)
        idleUntil { true }
        assertEquals(fit, image.scale, 0.001f)
    }
}
