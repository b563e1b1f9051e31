/*
 * Exercises the private album reached from the album tab of the library home: moving media into
 * it, guarding it with a PIN, then decrypting, deleting and zooming its items. enterPin fills and
 * confirms whichever PIN pad is shown and returns its message; privateAlbum selects the named
 * timeline items, triggers the move through the grid menu's listener, sets the PIN, waits until
 * the private directory holds exactly those files, and then opens the album with the PIN. The
 * tests check the outcome both on screen and on disk, in MediaDirs.privateDirectory and under
 * FakeMediaStore.root.
 */
package app.gallery

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.GalleryTestSupport.names
import app.gallery.GalleryTestSupport.tapAlbum
import app.gallery.GalleryTestSupport.tapItem
import app.gallery.data.FakeMediaStore
import androidx.appcompat.widget.PopupMenu
import app.gallery.fragment.BaseMediaFragment
import app.gallery.repository.RepositoryHolder
import app.storage.MediaDirs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import java.io.File
import app.gallery.home2.HomeFragment
import app.valvitia.PrivateFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import com.fenvaro.pinview.fragment.PinFragment
import org.junit.Assert.assertEquals
import android.graphics.Bitmap
import android.graphics.Canvas
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The private album behind its PIN, from the album tab of the library home. */
@RunWith(RobolectricTestRunner::class)
class GalleryPrivateJobTest {
    /**
     * Runs GalleryTestSupport.finish after every test, whether it passed or failed.
     */
    @org.junit.After
    fun finish() = GalleryTestSupport.finish()


    /**
     * Returns the pad's message after the confirm; the pad reference is kept, so if its view is
     * already gone the safe calls yield null and toString gives "null".
     */
    private fun enterPin(activity: LibHomeActivity, pin: String): String {
        // The cast fails unless a PinFragment is the one in the child container, so the caller
        // must have opened the PIN screen first.
        val pad = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as PinFragment
        pad.requireView().findViewById<EditText>(R.id.pin_input).setText(pin)
        pad.requireView().findViewById<View>(R.id.pin_confirm).performClick()
        idleUntil { true }
        return pad.view?.findViewById<TextView>(R.id.pin_message)?.text.toString()
    }

    /** The timeline's media, selected, moved to the private album behind a new PIN 1234; then that album, opened. */
    private fun privateAlbum(vararg media: String): Pair<LibHomeActivity, PrivateFragment> {
        // Started with the Go2MainNoPri action; the home fragment sits in R.id.container.
        val activity = Robolectric.buildActivity(LibHomeActivity::class.java, Intent("cgallery.intent.action.Go2MainNoPri")).setup().get()
        idleUntil { true }
        val home = activity.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment

        // on the timeline: select them, more → move to private, set a PIN
        val photos = home.mPhotosFragment
        // Waits until the timeline lists one entry per requested name, so selection starts on
        // loaded media.
        assertTrue(idleUntil { names(photos).size == media.size })
        // Only the first item gets a long tap, which starts selection mode; the rest are plain
        // taps that add to the selection.
        media.forEachIndexed { i, name -> tapItem(photos, name, long = i == 0) }
        val more = photos.requireView().findViewById<View>(R.id.selected_more)
        // the grid's more-menu (an appcompat popup, which Robolectric doesn't track) and its listener
        val menu = PopupMenu(activity, more).apply { inflate(R.menu.cgallery_menu_grid_popup) }.menu
        BaseMediaFragment.MenuItemClickListener(activity, photos, more).onMenuItemClick(menu.findItem(R.id.cgallery_action_add2private))
        // The move waits for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        idleUntil { true }
        // With no PIN set yet, the move leads to the PIN setup, which GalleryTestSupport.setPin
        // completes.
        GalleryTestSupport.setPin(activity, R.id.child_fragment_container)
        // Success is read from both sides: the private folder holds one file per item and the
        // timeline lists none of them.
        assertTrue(idleUntil { File(MediaDirs.privateDirectory!!).list()!!.size == media.size && names(photos).isEmpty() })
        // Page 1 of the pager is the album tab, whose fragment has a view only once that page has
        // been created.
        home.mViewPager2.currentItem = 1
        idleUntil { home.mAlbumFragment.view != null }

        assertTrue(tapAlbum(home.mAlbumFragment) { it.type == 8 })
        // Opening that album shows the PIN pad; the right PIN replaces it with PrivateFragment in
        // the same container.
        enterPin(activity, "1234")
        val private = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as PrivateFragment
        // Compared as sets, so the order inside the private album is not checked.
        assertTrue(idleUntil { names(private).toSet() == media.toSet() })
        // A tips dialog may appear on first open; the ?. calls dismiss it only when one is there.
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tips_ok)?.performClick()
        return activity to private
    }

    @Test
    fun moveAPhotoAndAVideoInDecryptThePhotoAndDeleteTheVideo() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000, width = 400, height = 300)
        FakeMediaStore.add("Movies", "v.mp4", 1_600_000_000_000, video = true)
        GalleryTestSupport.initRepository(app)
        // The photo and the video are moved together; the activity is not needed here.
        val (_, private) = privateAlbum("a.jpg", "v.mp4")
        val hidden = File(MediaDirs.privateDirectory!!)
        // Moving removed the original from the camera folder.
        assertTrue(!File(FakeMediaStore.root, "DCIM/Camera/a.jpg").exists())

        // decrypt the photo: back in its folder, with its size and dimensions
        tapItem(private, "a.jpg", long = true)
        private.requireView().findViewById<View>(R.id.layout_cgallery_private_decryption).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // Only the video remains once the decrypt has finished.
        assertTrue(idleUntil { names(private) == listOf("v.mp4") })
        assertTrue(File(FakeMediaStore.root, "DCIM/Camera/a.jpg").exists())
        // Reads the repository directly on the IO dispatcher, blocking the test thread, to check
        // the restored entry; single fails if the name is missing or listed twice.
        val back = runBlocking(Dispatchers.IO) { RepositoryHolder.instance!!.repository.loadAllMedia() }.single { it.displayName == "a.jpg" }
        // One formatted string reports all three values on failure: the dimensions given to
        // FakeMediaStore.add and the file's size must survive the trip in and out.
        assertEquals("400x300, 16 bytes", "${back.width}x${back.height}, ${back.size} bytes")

        // delete the video for good
        tapItem(private, "v.mp4", long = true)
        private.requireView().findViewById<View>(R.id.layout_cgallery_private_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(idleUntil { names(private).isEmpty() })
        // Deleting from the private album removes the hidden file too, leaving the private folder
        // empty.
        assertEquals(0, hidden.list()!!.size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPrivatePhotoZoomsInOnADoubleTapAndOutOnTheNext() {
        val app = GalleryTestSupport.start()
        run.Host.media("DCIM/Camera/a.jpg")
        GalleryTestSupport.initRepository(app)
        val (activity, private) = privateAlbum("a.jpg")
        // Outside selection mode a plain tap starts the detail screen, which is built here from
        // the captured intent.
        tapItem(private, "a.jpg")
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val image = detail.findViewById<SubsamplingScaleImageView>(R.id.detail_scale_image)
        // the screen's frames: the view loads its picture once the screen draws it
        val frame = Canvas(Bitmap.createBitmap(detail.window.decorView.width, detail.window.decorView.height, Bitmap.Config.ARGB_8888))
        // Each poll draws one frame and checks isImageLoaded, so the test waits as long as the
        // load needs frames.
        assertTrue(idleUntil { detail.window.decorView.draw(frame); image.isImageLoaded })
        // The fitted scale after the load is the target of the second double tap.
        val fit = image.scale
        run.Host.tap(detail, "double:detail_scale_image")
        // zoomed in to the photo's own size, the library's double-tap scale, and the zoom's animation over (the frame
        // that reaches the scale can still leave it running, asking for one more frame; until then the view takes no touch)
        assertTrue(idleUntil { detail.window.decorView.draw(frame); image.scale == 1f && !image.isDirty })
        // With the animation over, a second double tap must return to the fitted scale, compared
        // exactly.
        run.Host.tap(detail, "double:detail_scale_image")
        assertTrue(idleUntil { detail.window.decorView.draw(frame); image.scale == fit })
    }

    @Test
    fun privateAlbumAsksToSetThePinFirstAndLaterRefusesAWrongOne() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(LibHomeActivity::class.java, Intent("cgallery.intent.action.Go2MainNoPri")).setup().get()
        idleUntil { true }
        val home = activity.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
        home.mViewPager2.currentItem = 1
        idleUntil { home.mAlbumFragment.view != null }
        val list = home.mAlbumFragment

        // The first open, with no PIN set, shows the pad in its setup mode.
        assertTrue(tapAlbum(list) { it.type == 8 })
        // Entered twice, once to set the PIN and once to confirm it, after which the album opens.
        enterPin(activity, "1234")
        enterPin(activity, "1234")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PrivateFragment)

        // Back leaves the album for the list, so the next open has to pass the PIN again.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { true }
        assertTrue(tapAlbum(list) { it.type == 8 })
        // A wrong PIN keeps the pad in place and shows the refusal as its message.
        assertEquals("Wrong PIN", enterPin(activity, "9999"))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PinFragment)
        enterPin(activity, "1234")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PrivateFragment)
    }
}
