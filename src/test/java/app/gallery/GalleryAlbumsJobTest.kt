/*
 * Exercises the gallery's home and simple-mode screens under Robolectric against photos seeded in
 * FakeMediaStore: album selection, rename, delete, create, the recycle bin and the private album.
 * Each test seeds photos, builds the repository with GalleryTestSupport.initRepository, starts an
 * activity by its intent action, then taps views, confirms dialogs and presses back, checking
 * titles, lists and the store's rows. Changes that need the system's consent go ahead once
 * run.Host.answer has replied for that activity's controller. Three tests render natively and
 * check that a page opened over the Albums tab covers the lower quarter in one colour, dark or
 * light by night mode.
 */
package app.gallery

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.annotation.GraphicsMode
import android.view.KeyEvent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumAdapter
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.GalleryTestSupport.tapAlbum
import app.gallery.GalleryTestSupport.tapItem
import app.gallery.album.AlbumFragment
import app.gallery.album.AlbumListFragment
import app.gallery.data.FakeMediaStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.ui.simple.SimpleModeActivity
import app.gallery.album.RecycleBinFragment
import app.gallery.home.GalleryHomeFragment
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import app.gallery.repository.RepositoryHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import android.widget.EditText
import java.io.File
import android.os.Environment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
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
    @org.junit.After
    fun finish() = GalleryTestSupport.finish()


    /** The simple-mode gallery's controller, through which the system answers it. */
    private lateinit var simple: org.robolectric.android.controller.ActivityController<SimpleModeActivity>

    /** The names of the folder albums the list shows. */
    private fun folders(list: AlbumListFragment) = (list.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list).adapter as AlbumAdapter)
        .let { a -> (0 until a.itemCount).mapNotNull { a.getAlbumItem(it) }.filter { it.albumPath != null && it.albumPath != "null" }.map { it.albumName }.toSet() }

    /**
     * Seeds two photos in Pictures/Trips and one in DCIM/Camera, builds the repository, opens the
     * simple-mode gallery by its intent action and keeps its controller in simple, which
     * run.Host.answer is given when that screen asks for consent.
     */
    private fun albums(): Pair<SimpleModeActivity, AlbumListFragment> {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("Pictures/Trips", "a.jpg", 1_700_000_000_000)
        FakeMediaStore.add("Pictures/Trips", "b.jpg", 1_700_000_060_000)
        FakeMediaStore.add("DCIM/Camera", "c.jpg", 1_600_000_000_000)
        GalleryTestSupport.initRepository(app)
        simple = Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup()
        val activity = simple.get()
        // The toolbar's album action swaps R.id.container to the album list; otherwise the cast in
        // the returned pair fails.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        idleUntil { true }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as AlbumListFragment
    }

    @Test
    fun homeAlbumsCountTheSelectionBackLeavesItAndOneIsRenamedAnotherDeleted() {
        val app = GalleryTestSupport.start()
        // Three albums with one photo each, every photo named after its album, so Trips holds
        // Trips.jpg.
        for (album in listOf("Trips", "Party", "Work")) FakeMediaStore.add("Pictures/$album", "$album.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val started = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        val activity = started.get()
        val home = activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
        // Switching the pager to item 1 brings up home.albumFragment, whose view the test waits
        // for before tapping.
        home.viewPager2.currentItem = 1
        val list = home.albumFragment
        idleUntil { list.view != null }
        // The selection count is read from this title, which back later hides.
        val title = activity.findViewById<TextView>(R.id.select_big_title)

        // A long tap opens selection with Trips; from then on, a plain tap toggles an album
        // instead of opening it, so the title reads 1, 2 and then 3 selected.
        assertTrue(tapAlbum(list, long = true) { it.albumName == "Trips" })
        assertEquals("1 selected", title.text.toString())
        assertTrue(tapAlbum(list) { it.albumName == "Party" })
        assertEquals("2 selected", title.text.toString())
        assertTrue(tapAlbum(list) { it.albumName == "Work" })
        assertEquals("3 selected", title.text.toString())
        assertTrue(tapAlbum(list) { it.albumName == "Work" }) // off again, then Select all: the three albums
        activity.findViewById<View>(R.id.select_all).performClick()
        idleUntil { true }
        assertEquals("3 selected", title.text.toString())

        // the back key, as the system sends it
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        idleUntil { true }
        // Back is taken by the selection: the list leaves selection mode, the activity does not
        // finish and the count title is gone.
        assertFalse(list.isSelectionMode)
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, title.visibility)

        // rename one: its media move to the new folder once the system's consent is given
        assertTrue(tapAlbum(list, long = true) { it.albumName == "Trips" })
        list.requireView().findViewById<View>(R.id.selected_rename).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.cgallery_dialog_rename_edit).setText("Summer")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
        // The move waits on the system's consent, so the test first waits until run.Host.answer
        // has replied for this controller, then for the list.
        assertTrue(idleUntil { run.Host.answer(started) != null })
        // The list reloads with Summer in place of Trips, and the selection is closed.
        assertTrue(idleUntil { folders(list) == setOf("Summer", "Party", "Work") && !list.isSelectionMode })
        // The file keeps its name and now sits under the new folder in the fake store's tree.
        assertTrue(File(FakeMediaStore.root, "Pictures/Summer/Trips.jpg").exists())

        // delete another: to the system's trash, which the gallery hears of
        assertTrue(tapAlbum(list, long = true) { it.albumName == "Party" })
        list.requireView().findViewById<View>(R.id.selected_delete).performClick()
        // Delete asks first, with the album-delete question as the dialog's text.
        assertEquals(list.getString(R.string.cgallery_if_delete_albums), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.content).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(idleUntil { run.Host.answer(started) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the MediaStore observer's pause
        // Party is gone, Summer from the rename stays, and selection mode is over.
        assertTrue(idleUntil { folders(list) == setOf("Summer", "Work") && !list.isSelectionMode })
    }

    /**
     * Creating an album passes three gates in turn: enough free storage, a name that isn't blank,
     * then a picker whose chosen photos are moved into the new folder with the system's consent.
     */
    @Test
    fun createAlbumRefusesBlankNamesThenMovesTheTwoPickedPhotosIntoIt() {
        val app = GalleryTestSupport.start()
        for (name in listOf("a.jpg", "b.jpg")) FakeMediaStore.add("Pictures/Trips", name, 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        val list = (activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).also { it.viewPager2.currentItem = 1 }.albumFragment
        idleUntil { list.view != null }
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        val albums = recycler.adapter as AlbumAdapter
        // The list has to be loaded before its last row, the create entry, can be clicked.
        assertTrue(idleUntil { albums.getAlbumItem(0) != null })
        // Clicks the list's last row and, only if a dialog is then showing, types the name and
        // confirms; when storage is short no dialog shows and nothing is typed.
        fun create(name: String) {
            recycler.scrollToPosition(albums.itemCount - 1)
            idleUntil { recycler.findViewHolderForAdapterPosition(albums.itemCount - 1) != null }
            recycler.findViewHolderForAdapterPosition(albums.itemCount - 1)!!.itemView.performClick()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.apply {
                findViewById<EditText>(R.id.cgallery_edit_text).setText(name)
                findViewById<View>(R.id.cgallery_input_name_confirm).performClick()
            }
        }
        // under 20 MB free: refused with a toast
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10)
        create("Holiday")
        assertEquals(list.getString(R.string.cgallery_toast_memory_full), ShadowToast.getTextOfLatestToast())
        // No name dialog was shown at all.
        assertNull(ShadowDialog.getLatestDialog())
        // With Robolectric's 4096-byte blocks, 10 available blocks are 40 KB and 50,000 are about
        // 200 MB, either side of the 20 MB line.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        // An empty name and one made of spaces are both refused with the same toast, so the name
        // is judged with its spaces trimmed, and no picker starts.
        for (blank in listOf("", "   ")) {
            create(blank)
            assertEquals(list.getString(R.string.cgallery_alert_input_null), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        create("Holiday")
        // The picker is built from the very intent the activity has just started.
        val picking = Robolectric.buildActivity(CGalleryPickerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val picker = picking.get()
        assertEquals("Select photos for Holiday", picker.findViewById<TextView>(R.id.cgallery_multi_picker_tips).text.toString())
        val pickerAlbums = picker.findViewById<RecyclerView>(R.id.rv_media_list)
        assertTrue(idleUntil { pickerAlbums.findViewHolderForAdapterPosition(0) != null })
        // The picker lists albums first; clicking the first opens its photos as an AlbumFragment
        // inside the picker's container fragment.
        pickerAlbums.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { true }
        val grid = picker.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.filterIsInstance<AlbumFragment>().single()
        assertTrue(idleUntil { grid.mediaAdapter.itemCount == 2 })
        for (name in listOf("a.jpg", "b.jpg")) tapItem(grid, name)
        // The tip counts the picks and names the album being filled.
        assertEquals("2 photos selected for Holiday", picker.findViewById<TextView>(R.id.cgallery_multi_picker_tips).text.toString())
        picker.findViewById<View>(R.id.cgallery_multi_picker_ok).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1) // Move
        // The consent request covers both photos and is answered allowed, after which the picker
        // finishes.
        assertEquals("consent create_write_request 2 item(s) -> allowed", run.Host.answer(picking))
        assertTrue(idleUntil { picker.isFinishing })
        assertTrue(idleUntil { (0 until albums.itemCount).any { albums.getAlbumItem(it)?.let { it.albumName == "Holiday" && it.imageCount.get() == 2 } == true } })
        val rows = app.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("relative_path"), null, null, null)!!
        // Both rows now have Pictures/Holiday as their relative path and no other rows exist, so
        // the photos were moved, not copied.
        assertEquals(listOf("Pictures/Holiday", "Pictures/Holiday"), rows.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() })
    }

    /**
     * One photo is trashed through the repository before the home opens, and the bin has to list
     * that photo alone.
     */
    @Test
    fun recycleBinListsTheDeletedPhotoWithItsDaysLeft() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "kept.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "gone.jpg", 1_600_000_000_000)
        GalleryTestSupport.initRepository(app)
        // as the detail's delete does once the system agreed to trash the photo
        val repository = RepositoryHolder.instance!!.repository
        runBlocking(Dispatchers.IO) { repository.addToTrash(repository.loadAllMedia().filter { it.displayName == "gone.jpg" }) }
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        val home = activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
        home.viewPager2.currentItem = 1
        idleUntil { home.albumFragment.view != null }
        // The album chosen by its type opens RecycleBinFragment in the child container.
        assertTrue(tapAlbum(home.albumFragment) { it.type == 5 })

        val bin = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as RecycleBinFragment
        assertTrue(idleUntil { bin.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().map { it.displayName } == listOf("gone.jpg") })
        val grid = bin.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The bin's list may hold entries other than MediaItem, so the photo's adapter position is
        // looked up instead of taken as 0.
        val position = bin.mediaAdapter.getCurrentList().indexOfFirst { it is MediaItem }
        idleUntil { grid.findViewHolderForAdapterPosition(position) != null }
        // A photo trashed just now shows 29 days on its row.
        assertEquals("29 days", grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.cgallery_recycler_day).text.toString())
    }

    /** Simple mode: Delete on a selected album asks first (to the recycle bin, its box ticked); OK and the system's
     * consent trash its photos, and the album goes from the list. */
    @Test
    fun inSimpleModeADeletedAlbumIsAskedForThenTrashed() {
        // Uses the simple-mode screen from albums(), so consent is answered for the simple
        // controller.
        val (_, list) = albums()
        assertTrue(tapAlbum(list, long = true) { it.albumName == "Trips" })
        list.requireView().findViewById<View>(R.id.selected_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        assertTrue(idleUntil { run.Host.answer(simple) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the MediaStore observer's pause
        // Only the Trips folder album has to be gone.
        assertTrue(idleUntil { "Trips" !in folders(list) })
    }

    /**
     * In an opened album, back is taken first by the selection, and only the second press closes
     * the album.
     */
    @Test
    fun openAnAlbumSelectAllAndBackLeavesTheSelectionFirst() {
        val (activity, list) = albums()
        assertTrue(tapAlbum(list) { it.albumName == "Trips" })
        val album = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as AlbumFragment
        // Both Trips photos, a.jpg and b.jpg, have to be in the grid before the long tap.
        assertTrue(idleUntil { album.mediaAdapter.itemCount == 2 })

        // A long tap shows the select bar with one selected; Select all raises the count to 2,
        // matching getSelectedItems.
        tapItem(album, "a.jpg", long = true)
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
        // The first back only ends the selection; the album page is still in the child container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is AlbumFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { true }
        // The second back removes the album page.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container))
    }

    /**
     * Opening the Camera album over the Albums tab, in both themes, has to cover the lower screen
     * with the page's own ground.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the covers' own pixels
    fun anAlbumsPageFillsTheScreenWithItsOwnGroundThenBackShowsTheAlbumsTab() = onTheAlbumsTabInLightThenDark { activity, home, dark ->
        assertTrue(tapAlbum(home.albumFragment) { it.albumName == "Camera" })
        val album = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as AlbumFragment
        // The pixel check waits until at least one photo is in the grid.
        assertTrue(idleUntil { album.mediaAdapter.getCurrentList().any { it is MediaItem } })
        assertThePageFillsTheScreenThenBackShowsTheAlbumsTab(activity, home, dark)
    }

    /** The home on three photos (once [before] has run), opened on its Albums tab in Light, then again in Dark. */
    private fun onTheAlbumsTabInLightThenDark(before: () -> Unit = {}, job: (GalleryHomeActivity, GalleryHomeFragment, Boolean) -> Unit) {
        // run.Host.media seeds one photo in each of three folders, giving the albums Camera, Trips
        // and Home. The before block runs once, after the repository exists and before either
        // activity is built, so its effect holds in both passes.
        val app = GalleryTestSupport.start()
        run.Host.media("DCIM/Camera/a.jpg", "Pictures/Trips/b.jpg", "Pictures/Home/c.jpg")
        GalleryTestSupport.initRepository(app)
        before()
        for ((night, dark) in listOf(AppCompatDelegate.MODE_NIGHT_NO to false, AppCompatDelegate.MODE_NIGHT_YES to true)) {
            AppCompatDelegate.setDefaultNightMode(night) // as the theme setting sets it
            // Each pass builds a fresh home activity after the night mode is set, so the job runs
            // twice, first light (dark false), then dark.
            val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
            val home = activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
            home.viewPager2.currentItem = 1
            job(activity, home, dark)
        }
    }

    /** The screen's lower quarter (the Albums tab's second row of covers below): the page's ground alone (but for the
     * page's gift button); back (or the page's own way out): the Albums tab. */
    private fun assertThePageFillsTheScreenThenBackShowsTheAlbumsTab(activity: GalleryHomeActivity, home: GalleryHomeFragment, dark: Boolean,
                                                                    back: () -> Unit = { activity.onBackPressedDispatcher.onBackPressed() }) {
        val screen = GalleryTestSupport.screenOf(activity.window.decorView)
        // With no visible gift button, the rect stays empty, and an empty Rect contains no point,
        // so no pixel is left out.
        val gift = Rect().also { activity.findViewById<View>(R.id.child_fragment_container).findViewById<View?>(R.id.iv_gift_cover)?.takeIf { v -> v.isShown }?.getGlobalVisibleRect(it) }
        // Gathers the distinct colours of every pixel from three quarters of the height down to
        // the bottom: on a 1920-pixel-high screen, rows 1440 to 1919.
        val below = (screen.height * 3 / 4 until screen.height).flatMap { y -> (0 until screen.width).filter { x -> !gift.contains(x, y) }.map { x -> screen.getPixel(x, y) } }.toSet()
        assertEquals("the colours there", 1, below.size)
        // Luma is the plain mean of red, green and blue: white gives 255, above 175, and (30, 30,
        // 30) gives 30, below 80.
        val luma = below.single().let { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3 }
        assertTrue("$luma", if (dark) luma < 80 else luma > 175)
        back()
        idleUntil { true }
        // Back has to empty the child container and leave the pager on the Albums tab, item 1.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container))
        assertEquals(1, home.viewPager2.currentItem)
    }

    /**
     * Both the recycle bin and, behind its PIN, the private album have to fill the lower screen in
     * both themes and return to the Albums tab on back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the covers' own pixels
    fun theRecycleBinAndPrivatePagesFillTheScreenWithTheirOwnGroundThenBackShowsTheAlbumsTab() = onTheAlbumsTabInLightThenDark({
        // two photos deleted, as the detail's delete does once the system agreed to trash them
        val repository = RepositoryHolder.instance!!.repository
        // Every photo but c.jpg, that is a.jpg and b.jpg, goes to the trash before either pass,
        // and the bin expects exactly these 2.
        runBlocking(Dispatchers.IO) { repository.addToTrash(repository.loadAllMedia().filter { it.displayName != "c.jpg" }) }
    }) { activity, home, dark ->
        assertTrue(tapAlbum(home.albumFragment) { it.type == 5 })
        val bin = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as RecycleBinFragment
        assertTrue(idleUntil { bin.mediaAdapter.getCurrentList().count { it is MediaItem } == 2 })
        assertThePageFillsTheScreenThenBackShowsTheAlbumsTab(activity, home, dark)
        assertTrue(tapAlbum(home.albumFragment) { it.type == 8 })
        // In the light pass no PIN exists yet, so it is typed twice to set it; the dark pass finds
        // it set and asks once, so the PIN outlives the first activity.
        repeat(if (dark) 1 else 2) { // the PIN set (typed twice), then asked
            val pad = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as com.fenvaro.pinview.fragment.PinFragment
            pad.requireView().findViewById<EditText>(R.id.pin_input).setText("1234")
            pad.requireView().findViewById<View>(R.id.pin_confirm).performClick()
            idleUntil { true }
        }
        // The right PIN leads to PrivateFragment in the child container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is app.valvitia.PrivateFragment)
        assertThePageFillsTheScreenThenBackShowsTheAlbumsTab(activity, home, dark)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the covers' own pixels
    fun thePinPageFillsTheScreenWithItsOwnGroundThenCancelShowsTheAlbumsTab() = onTheAlbumsTabInLightThenDark { activity, home, dark ->
        assertTrue(tapAlbum(home.albumFragment) { it.type == 8 }) // Private: the PIN asked for
        val pad = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as com.fenvaro.pinview.fragment.PinFragment
        // Here the PIN pad's own cancel button stands in for back, and it has to lead back to the
        // Albums tab as well.
        assertThePageFillsTheScreenThenBackShowsTheAlbumsTab(activity, home, dark) { pad.requireView().findViewById<View>(R.id.pin_cancel).performClick() }
    }
}
