/*
 * Robolectric tests of the gallery's detail screen. Most tests fill FakeMediaStore, build the
 * repository, and open GalleryDetailActivity one of two ways: as the camera's thumbnail does
 * through GalleryLauncher, or from the home's grid. They then press the bottom bar or more-menu
 * and check views, started intents, repository records, MediaStore rows or files. The setup
 * helpers keep the detail's controller in shown and the home's in homeShown. tap, more, toAlbum,
 * rename and back then drive those same activities. Consent the screen asks of the system is
 * answered by passing a controller to run.Host.answer, and idleUntil runs queued work until its
 * condition holds.
 */
package app.gallery

import app.gallery.repository.GalleryRepository
import android.app.Activity
import android.graphics.Color
import org.robolectric.annotation.GraphicsMode
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.data.FakeMediaStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.gallery.detail.MediaDetailDialog
import app.gallery.repository.RepositoryHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.appcompat.widget.PopupMenu
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import adapter.AlbumAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import java.io.File
import android.os.Looper
import android.widget.EditText
import app.gallery.detail.AddLabelDialogFragment
import app.settings.SlideshowSettings
import java.time.Duration
import app.gallery.home.GalleryHomeFragment
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.provider.MediaStore
import app.gallery.GalleryTestSupport.names
import app.gallery.GalleryTestSupport.tapAlbum
import app.gallery.GalleryTestSupport.tapItem
import app.gallery.album.RecycleBinFragment
import org.junit.Assert.assertNotNull
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowMediaPlayer
import androidx.recyclerview.widget.GridLayoutManager
import app.gallery.detail.DetailFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The detail screen, opened as the camera's thumbnail opens it (GalleryLauncher). */
@RunWith(RobolectricTestRunner::class)
class GalleryDetailJobTest {
    /**
     * Calls GalleryTestSupport.finish after every test, matching the GalleryTestSupport.start each
     * setup performs.
     */
    @org.junit.After
    fun finish() = GalleryTestSupport.finish()


    /** The detail screen opened by the thumbnail on the last of three photos. */
    private lateinit var old: Uri
    /**
     * The Uri FakeMediaStore.add returned for last.jpg. It is handed to the launcher, and the edit
     * test expects it back in the editor intent.
     */
    private lateinit var last: Uri
    /** The detail screen's controller, through which the system answers it. */
    private lateinit var shown: ActivityController<GalleryDetailActivity>

    /** The middle item, "old", is a photo, or a video (old.mp4, in Movies). */
    private fun detail(video: Boolean = false): GalleryDetailActivity {
        // Items go in after start and before initRepository, so the repository is built over all
        // three; every setup here keeps that order.
        val app = GalleryTestSupport.start()
        // The third argument sets the pager order: last.jpg at page 0, old at page 1 and trip.jpg
        // at page 2, as the thumbnail, swipe and slideshow tests check.
        old = FakeMediaStore.add(if (video) "Movies" else "DCIM/Camera", if (video) "old.mp4" else "old.jpg", 1_600_000_000_000, video)
        last = FakeMediaStore.add("DCIM/Camera", "last.jpg", 1_700_000_000_000)
        // trip.jpg also creates a second album, Trips, which the copy and move tests pick in the
        // album picker.
        FakeMediaStore.add("Pictures/Trips", "trip.jpg", 1_500_000_000_000)
        GalleryTestSupport.initRepository(app)
        // A bare Activity plays the camera; only the intents it starts are read.
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The detail may be started after this call returns, so the loop below idles until the
        // camera reports a started intent.
        GalleryLauncher.requestStoragePermission(camera, last, null)
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns from Robolectric's list, so it is
        // saved in started as soon as one appears.
        idleUntil { shadowOf(camera).nextStartedActivity?.also { started = it } != null }
        // Kept in shown so more, back and run.Host.answer all act on this same activity.
        shown = Robolectric.buildActivity(GalleryDetailActivity::class.java, started).setup()
        val detail = shown.get()
        // Three pages means all three items reached the pager's adapter; no test acts before that.
        assertTrue(idleUntil { detail.findViewById<ViewPager2?>(R.id.detail_view_pager)?.adapter?.itemCount == 3 })
        return detail
    }

    /**
     * Finds the button inside the bottom bar, clicks it, then calls idleUntil with a condition
     * already true so the click's queued work can run before the caller checks anything.
     */
    private fun tap(detail: GalleryDetailActivity, id: Int) {
        detail.findViewById<View>(R.id.detail_bottom_bar).findViewById<View>(id).performClick()
        idleUntil { true }
    }

    /**
     * Taps the more button first so the bar is left as a real tap leaves it, then hands the chosen
     * item straight to the bar's listener.
     */
    private fun more(detail: GalleryDetailActivity, id: Int) {
        tap(detail, R.id.layout_cgallery_detail_more)
        // the bar is the listener of its more-menu (an appcompat popup, which Robolectric doesn't track)
        val bar = detail.findViewById<BottomControlBar>(R.id.detail_bottom_bar)
        // A fresh PopupMenu inflated from the same menu resource supplies a MenuItem with the
        // wanted id; findItem gives null for an id that menu lacks.
        bar.onMenuItemClick(PopupMenu(detail, bar).apply { inflate(R.menu.cgallery_menu_detail_bottom_more) }.menu.findItem(id))
        idleUntil { true }
    }

    @Test
    fun swipeShowsTheNextItemAndShareSendsIt() {
        val detail = detail()
        // Setting currentItem moves the pager as a swipe would; page 1 is old.jpg.
        detail.findViewById<ViewPager2>(R.id.detail_view_pager).currentItem = 1
        // The toolbar title follows the shown page, so waiting for it proves old.jpg is current
        // before Share.
        assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "old.jpg" })
        tap(detail, R.id.layout_cgallery_detail_share)
        // Share starts a chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT and carries
        // the item's Uri as EXTRA_STREAM.
        val chooser = shadowOf(detail).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(old, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun favouriteIsStoredForTheShownPhoto() {
        val detail = detail()
        // Nothing was swiped, so the favourite applies to page 0, last.jpg.
        tap(detail, R.id.layout_cgallery_detail_favorite)
        // The button's selected state is set at once, before the repository is written.
        assertTrue(detail.findViewById<View>(R.id.cgallery_detail_favorite).isSelected)
        // The repository is polled on IO inside runBlocking; singleOrNull demands exactly one
        // favourite, and it must be last.jpg.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { RepositoryHolder.instance!!.repository.loadAllMedia() }.singleOrNull { it.favorite }?.displayName == "last.jpg" })
    }

    @Test
    fun infoShowsTheNameAndPath() {
        val detail = detail()
        more(detail, R.id.cgallery_detail_action_info)
        // The info dialog is a child fragment of one of the activity's fragments, so each
        // fragment's childFragmentManager is searched.
        val dialog = detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MediaDetailDialog>().single()
        assertEquals("last.jpg", dialog.requireDialog().findViewById<TextView>(R.id.name).text.toString())
        // Only the path's tail is compared, so the check does not depend on FakeMediaStore.root.
        assertTrue(dialog.requireDialog().findViewById<TextView>(R.id.path).text.toString().endsWith("DCIM/Camera/last.jpg"))
    }

    /** Where the user sees the photo's white quarter around the view's middle: "TL", "TR", "BR" or "BL". */
    private fun whiteQuarter(view: View): String? {
        // Samples one point in each quarter, d from the middle: with d = 0.125 the points are
        // (0.375, 0.375), (0.625, 0.375), (0.625, 0.625) and (0.375, 0.625).
        val d = 0.125f
        // A point is white when red, green and blue all exceed 240. singleOrNull gives null when
        // no point or several points are white, so a blank or half-white view never matches a
        // quarter.
        return mapOf("TL" to (0.5f - d to 0.5f - d), "TR" to (0.5f + d to 0.5f - d), "BR" to (0.5f + d to 0.5f + d), "BL" to (0.5f - d to 0.5f + d))
            .filterValues { (x, y) -> GalleryTestSupport.seen(view, x, y).let { Color.red(it) > 240 && Color.green(it) > 240 && Color.blue(it) > 240 } }
            .keys.singleOrNull()
    }

    /** The gallery opened on one photo, a.jpg (put there as [media] says), and its grid cell's picture. */
    private fun homeWithOnePhoto(media: String): Pair<GalleryHomeFragment, () -> View> {
        val app = GalleryTestSupport.start()
        // The media string goes to run.Host.media as it is; each caller's comment says what its
        // form means for the photo.
        run.Host.media(media)
        GalleryTestSupport.initRepository(app)
        // Kept in homeShown so openFromTheGrid and back can pause, restart and resume this same
        // home.
        homeShown = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        val home = homeShown.get().supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
        val photos = home.photosFragment
        assertTrue(idleUntil { names(photos) == listOf("a.jpg") })
        // The cell is returned as a function, so each check looks up the holder now at that
        // position rather than a view the list could recycle. indexOfFirst skips entries that are
        // not MediaItem.
        return home to { photos.recyclerView.findViewHolderForAdapterPosition(photos.mediaAdapter.getCurrentList().indexOfFirst { it is MediaItem })!!.itemView.findViewById<View>(R.id.iv_image) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's own pixels
    fun rotateTurnsThePhotoInTheDetailAndInItsGridCell() {
        val (home, cell) = homeWithOnePhoto("DCIM/Camera/a.jpg") // its top left quarter white
        // Before any turn, the grid cell and then the detail must both show white top-left.
        assertTrue(idleUntil { whiteQuarter(cell()) == "TL" })
        val detail = openFromTheGrid(home, "a.jpg")
        val pager = detail.findViewById<ViewPager2>(R.id.detail_view_pager)
        assertTrue(idleUntil { whiteQuarter(pager) == "TL" })
        // Each rotate turns the picture a quarter clockwise: TL becomes TR, then TR becomes BR.
        more(detail, R.id.cgallery_detail_action_rotate)
        assertTrue(idleUntil { whiteQuarter(pager) == "TR" })
        more(detail, R.id.cgallery_detail_action_rotate)
        assertTrue(idleUntil { whiteQuarter(pager) == "BR" })
        // After two turns and going back, the grid cell must show BR too, and so must a detail
        // opened anew from it.
        back()
        assertTrue(idleUntil { whiteQuarter(cell()) == "BR" })
        val again = openFromTheGrid(home, "a.jpg")
        assertTrue(idleUntil { whiteQuarter(again.findViewById(R.id.detail_view_pager)) == "BR" })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's own pixels
    fun aPhotoWithItsOwnExifTurnShowsItOnceAndRotateTurnsItAlikeEverywhere() {
        val (home, cell) = homeWithOnePhoto("DCIM/Camera/a.jpg@90") // its file's top left quarter white, turned 90 by its EXIF and row: upright, top right
        // Finds the Camera album's cover on the Albums page. It is null until that row is bound,
        // which the cover()?. call below allows while idling.
        val cover = {
            val list = home.albumFragment.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
            val position = (0 until list.adapter!!.itemCount).first { (list.adapter as AlbumAdapter).getAlbumItem(it)?.getDisplayName(list.context) == "Camera" }
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.iv_cover)
        }
        // Two rounds. The first expects the EXIF-upright TR everywhere, then rotates once in the
        // detail (TR to BR). The second expects that BR on the grid cell, the album cover and the
        // detail alike.
        for ((quarter, rotate) in listOf("TR" to true, "BR" to false)) {
            // Page 0 of the home's pager holds the timeline and page 1 the Albums list, where the
            // cover lives.
            home.viewPager2.currentItem = 0
            // The quarter doubles as the assertion message, naming the round that failed.
            assertTrue(quarter, idleUntil { whiteQuarter(cell()) == quarter })
            home.viewPager2.currentItem = 1
            assertTrue(quarter, idleUntil { cover()?.let(::whiteQuarter) == quarter })
            home.viewPager2.currentItem = 0
            val detail = openFromTheGrid(home, "a.jpg")
            val pager = detail.findViewById<ViewPager2>(R.id.detail_view_pager)
            assertTrue(quarter, idleUntil { whiteQuarter(pager) == quarter })
            if (rotate) {
                more(detail, R.id.cgallery_detail_action_rotate)
                assertTrue(idleUntil { whiteQuarter(pager) == "BR" })
            }
            // Returns home through back, so the next round reads views the resumed home has
            // redrawn.
            back()
        }
    }

    /** The more-menu's copy or move to album, the album picked from the picker's list. */
    private fun toAlbum(detail: GalleryDetailActivity, action: Int, album: String) {
        // These actions start the album picker for a result instead of acting at once.
        more(detail, action)
        val pick = shadowOf(detail).nextStartedActivity
        assertEquals("cgallery.intent.action.ALBUM-PICK", pick.action)
        // The picker is built from the very intent the detail started, so it runs as the detail
        // asked.
        val picker = Robolectric.buildActivity(CGalleryPickerActivity::class.java, pick).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_media_list)
        val albums = list.adapter as AlbumAdapter
        // Waits for the album to be listed before first looks up its position; first would throw
        // if it were missing.
        assertTrue(idleUntil { (0 until albums.itemCount).any { albums.getAlbumItem(it)?.albumName == album } })
        val position = (0 until albums.itemCount).first { albums.getAlbumItem(it)?.albumName == album }
        // The row must be bound before it can be clicked; this wait's result is unchecked because
        // the !! below fails anyway.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Tapping an album finishes the picker with its result set.
        assertTrue(picker.isFinishing)
        // The picker's result intent is handed back to the detail with RESULT_OK, as the system
        // would on return.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    @Test
    fun copyToAlbumPicksTheAlbumAndCopiesThePhotoIntoIt() {
        val detail = detail()
        // Copying is done once the done-toast shows. Both the copy in Pictures/Trips and the
        // original in DCIM/Camera must then exist.
        toAlbum(detail, R.id.cgallery_detail_action_copy2Album, "Trips")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.cgallery_operation_done) })
        assertTrue(File(FakeMediaStore.root, "Pictures/Trips/last.jpg").exists())
        assertTrue(File(FakeMediaStore.root, "DCIM/Camera/last.jpg").exists())
    }

    @Test
    fun moveToAlbumThenInfoAndShareActOnTheMovedFile() {
        val detail = detail()
        // Move goes through the same picker path as copy; afterwards the original file must be
        // gone.
        toAlbum(detail, R.id.cgallery_detail_action_move2Album, "Trips")
        assertTrue(idleUntil { !File(FakeMediaStore.root, "DCIM/Camera/last.jpg").exists() })
        // Info after the move must show the Trips path, so the detail has taken in the moved item,
        // not its old record.
        more(detail, R.id.cgallery_detail_action_info)
        val dialog = detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MediaDetailDialog>().single()
        assertEquals(File(FakeMediaStore.root, "Pictures/Trips/last.jpg").path, dialog.requireDialog().findViewById<TextView>(R.id.path).text.toString())
        tap(detail, R.id.layout_cgallery_detail_share)
        // The shared Uri is queried for relative_path, which must name Pictures/Trips, the moved
        // row.
        val moved = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("Pictures/Trips", detail.contentResolver.query(moved, arrayOf("relative_path"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) })
    }

    @Test
    fun slideshowTurnsToTheNextPhotoAfterTheSetInterval() {
        val detail = detail()
        val pager = detail.findViewById<ViewPager2>(R.id.detail_view_pager)
        more(detail, R.id.cgallery_detail_action_slideShow)
        // The interval comes from SlideshowSettings in seconds; idling the main looper by exactly
        // that long must advance one page.
        val shown = pager.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SlideshowSettings.getInstance(detail).intervalTime.toLong()))
        assertEquals(shown + 1, pager.currentItem)
    }

    /** Random order over two photos (photos only) goes back to the first from the second. */
    @Test
    fun aRandomSlideshowOfTwoPhotosGoesBackAndForth() {
        // With video = true the middle item is old.mp4, so leaving videos out keeps pages 0 and 2
        // only.
        val detail = detail(video = true) // last.jpg, old.mp4, trip.jpg
        // SlideshowSettings is a shared instance; the finally below sets it to null so these
        // settings don't carry into later tests.
        SlideshowSettings.getInstance(detail).apply { randomOrder = true; containVideo = false } // as the settings dialog sets them
        try {
            val pager = detail.findViewById<ViewPager2>(R.id.detail_view_pager)
            val turn = Duration.ofSeconds(SlideshowSettings.getInstance(detail).intervalTime.toLong())
            more(detail, R.id.cgallery_detail_action_slideShow)
            // From page 0 the only other photo is page 2, so random order has one choice each
            // turn: to 2, then back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(turn)
            assertEquals(2, pager.currentItem)
            shadowOf(Looper.getMainLooper()).idleFor(turn)
            assertEquals(0, pager.currentItem)
        } finally {
            SlideshowSettings.instance = null
        }
    }

    @Test
    fun slideshowPlaysAVideoPageThroughThenGoesOn() {
        // Every source ShadowMediaPlayer opens reports a 5000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) } // a five-second video
        val detail = detail(video = true)
        val pager = detail.findViewById<ViewPager2>(R.id.detail_view_pager)
        // Looks through the pager's DetailFragment children, one level down, for any that reports
        // its video playing.
        val playing = { detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DetailFragment>().any { it.isVideoPlaying } }
        // The interval in milliseconds, so one extra second can be added below.
        val turn = SlideshowSettings.getInstance(detail).intervalTime * 1000L
        more(detail, R.id.cgallery_detail_action_slideShow)
        // One interval plus a second: the show has reached page 1, old.mp4, and started it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turn + 1000))
        assertEquals(1, pager.currentItem)
        assertTrue(playing())
        // the next turn comes while the video plays: the slideshow waits for its end, then goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turn))
        assertEquals(1, pager.currentItem)
        assertTrue(playing())
        // Another interval later the show has gone on to page 2, trip.jpg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turn))
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun backFromTheDetailShowsTheTimelineAtThePhotoLastShown() {
        val app = GalleryTestSupport.start()
        val day = 86_400_000L
        // three photos on three days, then nine more on a fourth
        for (i in 0 until 12) FakeMediaStore.add("DCIM/Camera", "p$i.jpg", 1_700_000_000_000 - minOf(i, 3) * day - i * 60_000)
        GalleryTestSupport.initRepository(app)
        val started = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        val photos = (started.get().supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).photosFragment
        assertTrue(idleUntil { names(photos).size == 12 })
        val cell = { name: String -> photos.mediaAdapter.getCurrentList().indexOfFirst { (it as? MediaItem)?.displayName == name } }
        // the third photo scrolled to the top, the first out of sight above it
        (photos.recyclerView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(cell("p2.jpg"), 0)
        assertTrue(idleUntil { photos.recyclerView.findViewHolderForAdapterPosition(cell("p0.jpg")) == null })
        tapItem(photos, "p2.jpg")
        // The timeline starts the detail for a result, with launch options that the reenter step
        // below gets back.
        val open = shadowOf(started.get()).nextStartedActivityForResult
        // The home is paused and stopped before the detail is built, as when the system puts it
        // behind a new screen.
        started.pause().stop()
        val shown = Robolectric.buildActivity(GalleryDetailActivity::class.java, open.intent).setup()
        val pager = shown.get().findViewById<ViewPager2>(R.id.detail_view_pager)
        // The detail opens on p2.jpg, page 2 of all twelve items.
        assertTrue(idleUntil { pager.adapter?.itemCount == 12 && pager.currentItem == 2 })
        // Turns to p0.jpg, which is out of sight in the timeline, so the return has to bring it
        // back into view.
        pager.currentItem = 0
        idleUntil { true }
        shown.get().onBackPressed()
        // the system: the detail leaves through its return transition to the timeline, which starts again
        shown.pause().stop().destroy()
        started.restart()
        // reenter runs between restart and resume, given the home, the finished detail and the
        // launch options.
        run.Host.reenter(started.get(), shown.get(), open.options)
        started.resume()
        // p0's holder exists again only if the timeline scrolled to the photo last shown.
        assertTrue(idleUntil { photos.recyclerView.findViewHolderForAdapterPosition(cell("p0.jpg")) != null })
    }

    @Test
    fun addLabelStoresTheLabelOfTheShownPhoto() {
        val detail = detail()
        more(detail, R.id.cgallery_detail_action_add_label)
        // The label dialog is found one level down, like the info dialog.
        val dialog = detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<AddLabelDialogFragment>().single()
        dialog.requireDialog().findViewById<EditText>(R.id.detail_add_label_input).setText("Beach")
        dialog.requireDialog().findViewById<View>(R.id.detail_add_label_confirm).performClick()
        // The label is read back from the repository for last.jpg, the page shown.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { RepositoryHolder.instance!!.repository.loadAllMedia() }.single { it.displayName == "last.jpg" }.label == "Beach" })
    }

    @Test
    fun gridTapOpensTheDetailAndMoveToPrivateHidesThePhotoBehindANewPin() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_600_000_000_000)
        GalleryTestSupport.initRepository(app)
        val home = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        val photos = (home.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).photosFragment
        assertTrue(idleUntil { photos.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().size == 2 })
        val grid = photos.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The first media cell is a.jpg, the newer of the two.
        val position = photos.mediaAdapter.getCurrentList().indexOfFirst { it is MediaItem }
        idleUntil { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(idleUntil { detail.findViewById<ViewPager2?>(R.id.detail_view_pager)?.adapter?.itemCount == 2 })

        more(detail, R.id.cgallery_detail_action_move2Private)
        // Confirms the move in the dialog it raised.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        idleUntil { true }
        // Moving to private sets up a PIN first; setPin enters one within the detail's container.
        GalleryTestSupport.setPin(detail, R.id.detail_container)
        // Holds once no public a.jpg is left, whether a.jpg is now private or no longer listed.
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { RepositoryHolder.instance!!.repository.loadAllMedia() }.none { it.displayName == "a.jpg" && !it.isPrivate } })
    }

    @Test
    fun editOpensTheEditorWithTheShownPhoto() {
        val detail = detail()
        // Edit starts the editor by class name with the shown page's Uri, here last, in an
        // ArrayList extra.
        tap(detail, R.id.layout_cgallery_detail_edit)
        val editor = shadowOf(detail).nextStartedActivity
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.component!!.className)
        assertEquals(listOf(last), editor.getParcelableArrayListExtra<Uri>("extra-image-uris"))
    }

    @Test
    fun thumbnailOpensTheDetailOnTheLastPhoto() {
        val app = GalleryTestSupport.start()
        // The three are added out of time order; the detail must still open on last.jpg at page 0.
        FakeMediaStore.add("DCIM/Camera", "old.jpg", 1_600_000_000_000)
        val last = FakeMediaStore.add("DCIM/Camera", "last.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "older.jpg", 1_500_000_000_000)
        GalleryTestSupport.initRepository(app)
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The call must report true, and the detail is then started with the photo's Uri as its
        // data.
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

    /** The MediaStore rows of the images (with the trashed ones): display name to is_trashed. */
    private fun rows(): Map<String, Int> {
        // MATCH_INCLUDE for QUERY_ARG_MATCH_TRASHED makes the query return trashed rows as well,
        // so is_trashed can read 1.
        val all = android.os.Bundle().apply { putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE) }
        // generateSequence stops when moveToNext fails; toMap keeps the last row for a repeated
        // name.
        return org.robolectric.RuntimeEnvironment.getApplication().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf("_display_name", "is_trashed"), all, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toMap() }
    }

    @Test
    fun trashTwoThenTheBinRestoresOneAndDeletesTheOtherForGood() {
        val detail = detail()
        for (name in listOf("last.jpg", "old.jpg")) {
            // After last.jpg is deleted, old.jpg is shown next; waiting for each title makes each
            // delete act on the named photo.
            assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == name })
            tap(detail, R.id.layout_cgallery_detail_delete)
            // Each delete needs the system's consent, answered through the detail's controller;
            // the answer must not be null.
            assertNotNull(run.Host.answer(shown))
        }
        // Both deleted photos are trashed (1) yet still have rows; trip.jpg stays 0.
        assertTrue(idleUntil { rows() == mapOf("last.jpg" to 1, "old.jpg" to 1, "trip.jpg" to 0) })

        val started = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        val home = started.get()
        // Page 1 shows the Albums fragment, whose view exists only after the page is shown.
        val albums = (home.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).also { it.viewPager2.currentItem = 1 }.albumFragment
        idleUntil { albums.view != null }
        assertTrue(tapAlbum(albums) { it.type == 5 })
        // Tapping that album fills the child container with the recycle bin.
        val bin = home.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as RecycleBinFragment
        assertTrue(idleUntil { names(bin).toSet() == setOf("last.jpg", "old.jpg") })

        // The trash changed the media store: a second later the app reads it again, then reloads the open lists, which
        // would cancel a press. The press comes once that is over.
        run.Host.pass(1000)
        // The load must have ended before the second pass, and only after that pass is an item
        // pressed.
        assertTrue(idleUntil { !GalleryRepository.getInstance(home).isLoading() })
        run.Host.pass(1000)
        // A long press selects old.jpg alone, so Restore acts on it only.
        tapItem(bin, "old.jpg", long = true)
        bin.requireView().findViewById<View>(R.id.recycle_restore).performClick()
        assertNotNull(run.Host.answer(started))
        // Restore clears is_trashed: old.jpg leaves the bin and its row goes back to 0.
        assertTrue(idleUntil { names(bin) == listOf("last.jpg") && rows()["old.jpg"] == 0 })

        tapItem(bin, "last.jpg", long = true)
        bin.requireView().findViewById<View>(R.id.recycle_delete).performClick()
        // Deleting for good first asks for confirmation, then the system's consent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertNotNull(run.Host.answer(started))
        assertTrue(idleUntil { names(bin).isEmpty() })
        // last.jpg's row is gone altogether and its file deleted, while the restored old.jpg keeps
        // its file.
        assertEquals(mapOf("old.jpg" to 0, "trip.jpg" to 0), rows())
        assertTrue(!File(FakeMediaStore.root, "DCIM/Camera/last.jpg").exists())
        assertTrue(File(FakeMediaStore.root, "DCIM/Camera/old.jpg").exists())
    }

    /** The simple-mode gallery's detail asks before Delete: OK (to the recycle bin, its box ticked) and the system's
     * consent trash the photo. */
    @Test
    fun inSimpleModeDeleteAsksThenTrashesThePhoto() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val simple = Robolectric.buildActivity(com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
        // In simple mode the container holds the timeline fragment itself.
        val timeline = simple.supportFragmentManager.findFragmentById(R.id.container) as app.gallery.home.PhotosFragment
        assertTrue(idleUntil { names(timeline) == listOf("a.jpg") })
        tapItem(timeline, "a.jpg")
        shown = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(simple).nextStartedActivity).setup()
        val detail = shown.get()
        assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "a.jpg" })
        tap(detail, R.id.layout_cgallery_detail_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertNotNull(run.Host.answer(shown))
        // a.jpg, the only row, is now trashed.
        assertTrue(idleUntil { rows() == mapOf("a.jpg" to 1) })
    }

    private fun rename(detail: GalleryDetailActivity, name: String) {
        // Types the name without extension and confirms; the callers expect .jpg to be kept.
        more(detail, R.id.cgallery_detail_action_rename)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.cgallery_dialog_rename_edit).setText(name)
        dialog.findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
        idleUntil { true }
    }

    @Test
    fun renameRefusesABlankNameThenRenamesTheFileAndItsRow() {
        val detail = detail()
        // A local overload that binds this test's detail.
        fun rename(name: String) = rename(detail, name)
        rename("   ")
        // A name of spaces is refused with a toast and raises no consent request, so
        // lastIntentSenderRequest stays null.
        assertEquals(detail.getString(R.string.cgallery_alert_input_null), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(detail).lastIntentSenderRequest)

        rename("beach")
        assertNotNull(run.Host.answer(shown))
        // The extension is kept: beach becomes beach.jpg, and the other rows stay as they were.
        assertTrue(idleUntil { rows().keys == setOf("beach.jpg", "old.jpg", "trip.jpg") })
        assertTrue(File(FakeMediaStore.root, "DCIM/Camera/beach.jpg").exists())
        assertTrue(!File(FakeMediaStore.root, "DCIM/Camera/last.jpg").exists())
        assertTrue(idleUntil { runBlocking(Dispatchers.IO) { RepositoryHolder.instance!!.repository.loadAllMedia() }.any { it.displayName == "beach.jpg" } })
    }

    /** The home's timeline on the photos, its Albums page shown once (its list loaded), the detail opened from the grid. */
    private fun fromTheGrid(vararg names: String): Pair<GalleryHomeFragment, GalleryDetailActivity> {
        val app = GalleryTestSupport.start()
        // Each name is a minute older than the one before, so the timeline lists them in the given
        // order.
        names.forEachIndexed { i, name -> FakeMediaStore.add("DCIM/Camera", name, 1_700_000_000_000 - i * 60_000L) }
        GalleryTestSupport.initRepository(app)
        homeShown = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        val fragment = homeShown.get().supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
        // The Albums page is shown once, and the test waits until its Favorites cell reads 0 so
        // that list is loaded before any favourite.
        fragment.viewPager2.currentItem = 1
        assertTrue(idleUntil { favorites(fragment) == "0" })
        fragment.viewPager2.currentItem = 0
        assertTrue(idleUntil { names(fragment.photosFragment) == names.toList() })
        // The detail opens on the first name.
        return fragment to openFromTheGrid(fragment, names[0])
    }

    /**
     * Set by homeWithOnePhoto or fromTheGrid; openFromTheGrid and back need it set first.
     */
    private lateinit var homeShown: ActivityController<GalleryHomeActivity>

    /**
     * Launch options from the latest grid open, handed back to reenter in back.
     */
    private var opened: Bundle? = null

    /**
     * Taps the cell, takes the for-result intent and its options, stops the home, builds the
     * detail into shown, and waits until its title names the photo.
     */
    private fun openFromTheGrid(home: GalleryHomeFragment, name: String): GalleryDetailActivity {
        tapItem(home.photosFragment, name)
        val open = shadowOf(home.requireActivity()).nextStartedActivityForResult
        opened = open.options
        homeShown.pause().stop()
        shown = Robolectric.buildActivity(GalleryDetailActivity::class.java, open.intent).setup()
        assertTrue(idleUntil { shown.get().findViewById<Toolbar?>(R.id.detail_toolbar)?.title == name })
        return shown.get()
    }

    /** Back from the detail to the home (the system's part: the detail goes, the home starts again). */
    private fun back() {
        // The order is: back press, detail destroyed, home restarted, reenter with the detail and
        // options, home resumed.
        shown.get().onBackPressed()
        shown.pause().stop().destroy()
        homeShown.restart()
        run.Host.reenter(homeShown.get(), shown.get(), opened)
        homeShown.resume()
        idleUntil { true }
    }

    /** The count the Favorites cell of the home's album list shows. */
    private fun favorites(home: GalleryHomeFragment): String? {
        // Null until the Albums page has a view.
        val list = home.albumFragment.view?.findViewById<RecyclerView>(R.id.cgallery_album_list) ?: return null
        val position = (0 until list.adapter!!.itemCount).firstOrNull { (list.adapter as AlbumAdapter).getAlbumItem(it)?.getDisplayName(list.context) == "Favorites" } ?: return null
        // Also null while the Favorites row is not bound.
        return list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.tv_count)?.text?.toString()
    }

    @Test
    fun renameFromTheGridShowsTheNewNameInTheTitleAtOnce() {
        val (_, detail) = fromTheGrid("a.jpg")
        rename(detail, "a2")
        // Renaming needs the system's consent, answered through shown.
        assertNotNull(run.Host.answer(shown))
        // The title must change while the detail is still open.
        assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "a2.jpg" })
    }

    /** The favourite button tapped; the user stays until the home has heard of it (back at once would drop the change with the screen). */
    private fun favourite(detail: GalleryDetailActivity, count: Int) {
        tap(detail, R.id.layout_cgallery_detail_favorite)
        // Reads the AlbumViewModel scoped to the home activity and polls the imageCount of the
        // album whose albumId is 3.
        val albums = androidx.lifecycle.ViewModelProvider(homeShown.get())[gallery.viewmodel.AlbumViewModel::class.java].albumList
        assertTrue(idleUntil { albums.value?.firstOrNull { it.albumId == 3 }?.imageCount?.get() == count })
    }

    @Test
    fun favouriteTwoThenUnfavouriteOneCountsThemOnTheAlbumsPage() {
        val (home, detail) = fromTheGrid("a.jpg", "b.jpg")
        favourite(detail, 1)
        // Page 1 is b.jpg.
        detail.findViewById<ViewPager2>(R.id.detail_view_pager).currentItem = 1
        assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "b.jpg" })
        favourite(detail, 2)
        back()
        home.viewPager2.currentItem = 1
        assertTrue(idleUntil { favorites(home) == "2" })

        home.viewPager2.currentItem = 0
        // Tapping favourite again on a.jpg clears it, so the count falls to 1.
        favourite(openFromTheGrid(home, "a.jpg"), 1)
        back()
        home.viewPager2.currentItem = 1
        assertTrue(idleUntil { favorites(home) == "1" })
    }
}
