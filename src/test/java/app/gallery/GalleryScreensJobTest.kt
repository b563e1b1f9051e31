/*
 * Runs the home and simple-mode gallery screens end to end under Robolectric: tabs and the top
 * bar, the memories list, selection bars, search, settings and theme, and the timeline's grouping,
 * thumbnails and fast scroller. Most tests seed the same three items through media (two photos a
 * minute apart and a video three days before them) and open SimpleModeActivity through start or
 * GalleryHomeActivity through home. Tests in NATIVE graphics mode read real pixels: onThenOff
 * compares a view's picture before and after a toggle, and lumas sorts the brightness of a view's
 * pixels so the theme tests can compare medians and extremes with light and dark thresholds.
 * run.Host supplies taps, swipes, recreation and the passing of time.
 */
package app.gallery

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import android.graphics.Rect
import android.app.Activity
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
import app.gallery.home.GalleryHomeFragment
import app.gallery.search.TimeDetailFragment
import app.gallery.search.TimeFragment
import app.gallery.state.GalleryMediaFragment
import app.search.SearchFragment
import app.theme3.SettingFragment
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import com.google.android.material.tabs.TabLayout
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.search.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import java.io.File
import kotlin.math.abs
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The simple-mode gallery: its timeline and album tabs, started by the app's intent action. */
@RunWith(RobolectricTestRunner::class)
class GalleryScreensJobTest {
    /**
     * Runs GalleryTestSupport.finish after every test, whether it passed or failed.
     */
    @org.junit.After
    fun finish() = GalleryTestSupport.finish()

    /**
     * Milliseconds in a day, used to put the video three days before the photos.
     */
    private val day = 86_400_000L

    /**
     * Three items in two folders: the photos lie a minute apart and the video three days earlier,
     * which the timeline test expects as two day groups of 2 and 1.
     */
    private fun media() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_700_000_000_000 + 60_000)
        FakeMediaStore.add("Movies", "c.mp4", 1_700_000_000_000 - 3 * day, video = true)
        GalleryTestSupport.initRepository(app)
    }

    /**
     * media must run first, since it starts the support and initialises the repository before the
     * activity is built.
     */
    private fun start(): SimpleModeActivity {
        media()
        return Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
    }

    /**
     * Returns the activity with the GalleryHomeFragment found in R.id.container after one idle
     * pass.
     */
    private fun home(): Pair<GalleryHomeActivity, GalleryHomeFragment> {
        media()
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        idleUntil { true }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment
    }

    @Test
    fun homeMemoriesTabShowsTheYearAndItsDaysAndACardOpensItsDay() {
        val (activity, home) = home()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // The home has exactly three tabs; index 2 is the memories page.
        assertEquals(3, tabs.tabCount)
        tabs.getTabAt(2)!!.select()
        idleUntil { true }
        assertEquals(2, home.viewPager2.currentItem)
        // single fails if the child manager holds no TimeFragment or more than one.
        val memories = home.childFragmentManager.fragments.filterIsInstance<TimeFragment>().single()
        val list = memories.requireView().findViewById<RecyclerView>(R.id.rv_time_list)
        assertTrue(idleUntil { list.adapter?.itemCount ?: 0 > 0 })
        // the year's title row, then a card for each day (the newest one larger)
        assertEquals(listOf(5, 4, 3), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
        // Position 1 is the first card after the year's title row, the newer day holding the two
        // photos, which is why the opened day must show two items.
        val card = 1
        idleUntil { list.findViewHolderForAdapterPosition(card) != null }
        // The click goes to the card's view_switcher child rather than to the item's root view.
        list.findViewHolderForAdapterPosition(card)!!.itemView.findViewById<View>(R.id.view_switcher).performClick()
        idleUntil { true }
        // The day opens in the activity's child container, and its grid is a GalleryMediaFragment
        // nested inside it.
        val day = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as TimeDetailFragment
        val grid = day.childFragmentManager.findFragmentById(R.id.container) as GalleryMediaFragment
        assertTrue(idleUntil { grid.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().size == 2 })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' titles of their real size
    fun homeTabsTakeTheFingerWithTheTopBarCollapsed() {
        val (activity, home) = home()
        val bar = activity.findViewById<View>(R.id.app_bar)
        // Swipe at x=160 from y=400 up to y=60; the bar counts as collapsed once its bottom is
        // above its own height, that is, once its top has scrolled off.
        run.Host.tap(activity, "swipe:160:400:160:60")
        assertTrue(idleUntil { bar.bottom < bar.height })
        // a tap's click waits behind a layout that is due (a load that came in meanwhile): frames pass until the page changes
        run.Host.tap(activity, activity.getString(R.string.albums))
        // The poll's result is not asserted; the assertEquals after it reports the page actually
        // reached.
        idleUntil(16) { home.viewPager2.currentItem == 1 }
        assertEquals(1, home.viewPager2.currentItem)
        run.Host.tap(activity, activity.getString(R.string.meme_photo))
        idleUntil(16) { home.viewPager2.currentItem == 0 }
        assertEquals(0, home.viewPager2.currentItem)
        // Back on the photos page, no overlay fragment is left in the child container.
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container))
    }

    @Test
    fun selectionsBarAndActionBarAreBothOnTheScreenWithTheTopBarExpandedAndCollapsedOnPhotosAndAlbums() {
        val (activity, home) = home()
        val bar = activity.findViewById<com.google.android.material.appbar.AppBarLayout>(R.id.app_bar)
        // whole holds only when the view is shown and its visible rectangle on screen has the
        // view's full width and height, so a view clipped by the bar or the screen's edge fails.
        val whole = { v: View -> v.isShown && Rect().let { v.getGlobalVisibleRect(it) && it.width() == v.width && it.height() == v.height } }
        for (page in listOf(home.photosFragment, home.albumFragment)) {
            // The pager page follows the fragment under test, and the bar is expanded without
            // animation at the start of each page.
            home.viewPager2.currentItem = if (page == home.photosFragment) 0 else 1
            bar.setExpanded(true, false)
            idleUntil { page.view != null }
            // Selection starts with a long tap: a photo on the timeline, the Camera album on the
            // albums page.
            if (page == home.photosFragment) GalleryTestSupport.tapItem(home.photosFragment, "a.jpg", long = true)
            else assertTrue(GalleryTestSupport.tapAlbum(home.albumFragment, long = true) { it.albumName == "Camera" })
            // Each page is checked first with the bar expanded (the null swipe) and then after a
            // swipe has collapsed it.
            for (swipe in listOf(null, "swipe:160:400:160:60")) {
                swipe?.let { run.Host.tap(activity, it); assertTrue(idleUntil { bar.bottom < bar.height }) }
                // The activity's select_layout and the page's own selected_controller_view must
                // both be wholly on screen at once.
                val bars = listOf(activity.findViewById<View>(R.id.select_layout), page.requireView().findViewById<View>(R.id.selected_controller_view))
                assertTrue("page ${home.viewPager2.currentItem}, ${swipe ?: "expanded"}", idleUntil(16) { bars.all(whole) })
            }
            // Cancelling ends selection mode, and the loop waits for the select bar to hide before
            // trying the next page.
            run.Host.tap(activity, "select_cancel")
            assertTrue(idleUntil { !activity.findViewById<View>(R.id.select_layout).isShown })
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures as the screen draws them
    fun selectAllTheDaysBoxAndFavoriteShowEachStateWithItsOwnPicture() {
        val (activity, home) = home()
        val photos = home.photosFragment
        // Three MediaItems: the two photos and the video.
        assertTrue(idleUntil { photos.mediaAdapter.getCurrentList().count { it is MediaItem } == 3 })
        GalleryTestSupport.tapItem(photos, "b.jpg", long = true)
        // day looks up the first day header's checkbox afresh on every call, since rebinding can
        // give that position a different view holder.
        val day = { photos.recyclerView.findViewHolderForAdapterPosition(photos.mediaAdapter.getCurrentList().indexOfFirst { it is TimeLineGroupItem })?.itemView?.findViewById<View>(R.id.cgallery_checkbox) }
        // select_all and the day's box must each change picture after one tap and return to the
        // first picture after another.
        onThenOff({ activity.findViewById<View>(R.id.select_all).performClick() }, { activity.findViewById(R.id.select_all) }, day)
        activity.findViewById<View>(R.id.select_cancel).performClick()
        // Waits for selection mode to end and no layout to be pending, so the cells are rebound
        // before the next tap, which must open the detail rather than select.
        assertTrue(idleUntil(16) { !photos.isSelectionMode && !photos.recyclerView.isLayoutRequested }) // the cells bound again
        GalleryTestSupport.tapItem(photos, "b.jpg")
        // The detail screen is built from the intent the tap started.
        val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "b.jpg" })
        // The favourite layout is the one clicked, while its icon view is the one whose picture is
        // compared.
        onThenOff({ detail.findViewById<View>(R.id.layout_cgallery_detail_favorite).performClick() }, { detail.findViewById(R.id.cgallery_detail_favorite) })
    }

    /** The views as the screen shows them: after a tap each picture another, after a second tap each the first again. */
    private fun onThenOff(tap: () -> Unit, vararg views: () -> View?) {
        // seen renders the view's root and collects the pixels inside the view's visible rectangle
        // row by row; it is null while the view is missing or none of it is visible.
        val seen = { i: Int -> views[i]()?.let { v -> val shot = GalleryTestSupport.screenOf(v.rootView); val r = Rect().also { v.getGlobalVisibleRect(it) }
            (r.top until r.bottom).flatMap { y -> (r.left until r.right).map { x -> shot.getPixel(x, y) } } }?.takeIf { it.isNotEmpty() } }
        // Baselines are taken only once every view has a non-empty picture.
        assertTrue(idleUntil(16) { views.indices.all { seen(it) != null } })
        val first = views.indices.map { seen(it) }
        tap()
        // After the first tap every view must differ from its baseline; after the second, match it
        // pixel for pixel.
        assertTrue(idleUntil(16) { views.indices.all { seen(it).let { now -> now != null && now != first[it] } } })
        tap()
        assertTrue(idleUntil(16) { views.indices.all { seen(it) == first[it] } })
    }

    /** The brightness (0-255) of a colour. */
    private fun luma(c: Int) = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3

    /** The brightness (0-255) of each pixel of the view's rows (from the top, or from the bottom when negative), as the screen shows them, darkest first. */
    private fun lumas(activity: Activity, view: View, rows: Int = Int.MAX_VALUE): List<Int> {
        val shot = GalleryTestSupport.screenOf(activity.window.decorView)
        val r = Rect().also { view.getGlobalVisibleRect(it) }
        // rows >= 0 counts from the top: 3 with a top of 100 gives y 100 to 102. A negative count
        // counts from the bottom: -10 with a bottom of 500 gives 490 to 499. Both stay inside the
        // visible rectangle, and the default takes the whole view.
        val ys = if (rows >= 0) r.top until minOf(r.bottom, r.top + rows) else maxOf(r.top, r.bottom + rows) until r.bottom
        // Sorted ascending, so callers read the darkest pixel first, the lightest last and the
        // median at size / 2.
        return ys.flatMap { y -> (r.left until r.right).map { x -> luma(shot.getPixel(x, y)) } }.sorted()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsThemeDarkRecreatesTheGalleryDarkThenLightAgain() {
        media()
        // The controller is kept rather than the activity, because after recreation get() returns
        // the new instance.
        val started = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        // The first pass chooses radio3 and expects a dark gallery, the second chooses radio2 and
        // expects a light one again.
        for ((choice, dark) in listOf(R.id.dialog_setting_radio3 to true, R.id.dialog_setting_radio2 to false)) {
            val before = started.get()
            before.findViewById<View>(R.id.btn_setting).performClick()
            idleUntil { true }
            before.findViewById<View>(R.id.setting_theme_layout).performClick()
            // The theme choice and its OK button are in dialogs, reached through ShadowDialog's
            // latest dialog.
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_setting_ok).performClick()
            idleUntil { true }
            // the system's part: the screen comes back as a new instance, in the new theme
            assertTrue(run.Host.recreate(started))
            val home = started.get()
            assertTrue(home !== before)
            assertEquals(dark, home.isDarkMode)
            home.onBackPressed() // the settings closed: the timeline under its tabs
            val photos = (home.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).photosFragment
            // counted yields the count label only once it has text.
            val counted = { photos.requireView().findViewById<TextView?>(R.id.tv_media_count)?.takeIf { it.text.isNotEmpty() } }
            // The wait covers both the three items and the count's text, so the colours below are
            // read from a loaded screen.
            assertTrue(idleUntil { photos.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().size == 3 && counted() != null })
            // the timeline's empty part, the tab strip's top, the photo count's text colour, the detail's top bar and title
            val ground = lumas(home, photos.recyclerView, -10).let { it[it.size / 2] }
            // The median of the tab strip's top 3 rows.
            val tabs = lumas(home, home.findViewById(R.id.tab_layout), 3).let { it[it.size / 2] }
            // The count's text colour is compared by value, not by its pixels.
            val count = counted()!!.currentTextColor.let(::luma)
            // the Albums tab: the first album's count, its lightest and darkest pixels against its ground
            home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
            val albums = (home.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).albumFragment
            val albumCount = { albums.view?.findViewById<RecyclerView>(R.id.cgallery_album_list)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_count)?.takeIf { it.text.isNotEmpty() } }
            assertTrue(idleUntil { albumCount()?.getGlobalVisibleRect(Rect()) == true })
            // Every pixel of the first album's count label: its text and the ground around it.
            val counts = albumCount()!!.let { lumas(home, it, it.height) }
            // Dark: the lightest pixel (the text) must be above 160 while the median (the ground)
            // stays below 80; light reverses this with the thresholds 96 and 175.
            if (dark) assertTrue("${counts.first()} ${counts.last()}", counts.last() > 160 && counts[counts.size / 2] < 80)
            else assertTrue("${counts.first()} ${counts.last()}", counts.first() < 96 && counts[counts.size / 2] > 175)
            home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
            idleUntil { true }
            // Back on the timeline tab, b.jpg opens the detail screen, built from the captured
            // intent as before.
            GalleryTestSupport.tapItem(photos, "b.jpg")
            val detail = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            assertTrue(idleUntil { detail.findViewById<Toolbar>(R.id.detail_toolbar).title == "b.jpg" })
            val toolbar = detail.findViewById<Toolbar>(R.id.detail_toolbar)
            val bar = lumas(detail, toolbar).let { it[it.size / 2] }
            // The title is the toolbar's single TextView child; its text colour, not its pixels,
            // is compared.
            val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>().single().currentTextColor.let(::luma)
            // All five values go into the failure message; dark wants dark grounds with light
            // text, light the reverse.
            if (dark) assertTrue("$ground $tabs $count $bar $title", ground < 80 && tabs < 80 && count > 160 && bar < 80 && title > 160)
            else assertTrue("$ground $tabs $count $bar $title", ground > 175 && tabs > 175 && count < 96 && bar > 175 && title < 96)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos' own pixels
    fun eachTimelineCellShowsItsOwnPhoto() {
        val app = GalleryTestSupport.start()
        // Three photos in three different folders, so each thumbnail must come from its own file.
        val paths = listOf("DCIM/Camera/a.jpg", "Pictures/Trips/b.jpg", "Pictures/Home/c.jpg")
        run.Host.media(*paths.toTypedArray()) // three colours
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        val timeline = (activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).photosFragment
        assertTrue(idleUntil { timeline.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().size == 3 })
        for (path in paths) {
            // the photo's colour (below its white quarter), and its cell's
            val colour = BitmapFactory.decodeFile(File(FakeMediaStore.root, path).path).getPixel(300, 225)
            val position = timeline.mediaAdapter.getCurrentList().indexOfFirst { (it as? MediaItem)?.displayName == File(path).name }
            val cell = { timeline.recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.iv_image) }
            // near allows each channel to differ by less than 12, leaving room for the thumbnail's
            // scaling and JPEG error.
            val near = { c: Int -> listOf(Color::red, Color::green, Color::blue).all { abs(it(c) - it(colour)) < 12 } }
            // The cell is sampled at the same relative point, three quarters across and down; the
            // path names the failing photo.
            assertTrue(path, idleUntil { cell()?.let { near(GalleryTestSupport.seen(it, 0.75f, 0.75f)) } == true })
        }
    }

    /** The home on 40 photos of November 2023, and its timeline's fast scroller. */
    private fun fortyPhotos(): Pair<GalleryHomeActivity, View> {
        val app = GalleryTestSupport.start()
        // Forty photos a minute apart, enough for the timeline to scroll.
        for (i in 1..40) FakeMediaStore.add("DCIM/Camera", "$i.jpg", 1_700_000_000_000 - i * 60_000L) // November 2023
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup().get()
        val timeline = (activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).photosFragment
        // Only MediaItem rows are counted, not the day headers.
        assertTrue(idleUntil { timeline.mediaAdapter.getCurrentList().count { it is MediaItem } == 40 })
        // The fast scroller is the timeline's scroll_bar view.
        return activity to timeline.requireView().findViewById(R.id.scroll_bar)
    }

    @Test
    fun theFastScrollerShowsOnlyOnceTheTimelineIsScrolledWithThePhotosMonth() {
        val (activity, bar) = fortyPhotos()
        // Hidden before any scroll.
        assertFalse(bar.isShown)
        run.Host.tap(activity, "swipe:160:400:160:100")
        // A swipe from y=400 up to y=100 scrolls the timeline, which brings the scroller on
        // screen.
        assertTrue(idleUntil { bar.isShown })
        // The scroller's label shows the year and month of the photos, formatted as year.month.
        assertEquals("2023.11", bar.findViewById<TextView>(R.id.scroll_data).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the month's text of its real size
    fun theFastScrollerShowsItsMonthOnOneLineAndSlidesOutASecondAfterTheScroll() {
        val (activity, bar) = fortyPhotos()
        run.Host.tap(activity, "swipe:160:400:160:100")
        assertTrue(idleUntil { bar.isShown })
        // lineCount needs a real text layout, which is why this test draws natively.
        assertEquals(1, bar.findViewById<TextView>(R.id.scroll_data).lineCount)
        run.Host.pass(1500) // a second, then the slide
        // After 1500 ms of simulated time the scroller is no longer shown.
        assertFalse(bar.isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' titles of their real size
    fun homeTabsTitlesReadWholeBesideTheButtonsExpandedAndCollapsed() {
        val (activity, home) = home()
        // Each tab's custom view is a TextView; titles keeps them in tab order.
        val titles = (0 until 3).map { activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(it)!!.customView as TextView }
        val bar = activity.findViewById<View>(R.id.app_bar)
        for (swipe in listOf(null, "swipe:160:400:160:60")) {
            swipe?.let { run.Host.tap(activity, it); assertTrue(idleUntil { bar.bottom < bar.height }) }
            // Only the buttons shown in the current state of the bar are checked for overlap.
            val buttons = listOf(R.id.ml_menu_gift, R.id.btn_search, R.id.btn_setting).map { activity.findViewById<View>(it) }.filter { it.isShown }
            for (title in titles) {
                val seen = Rect().also { title.getGlobalVisibleRect(it) }
                // A title reads whole when its visible width equals its width and the measured
                // text fits within it.
                assertTrue(title.text.toString(), seen.width() == title.width && title.paint.measureText(title.text.toString()) <= title.width)
                // Rect.intersect is true on any overlap, so no shown button may cover any part of
                // a title.
                assertTrue(title.text.toString(), buttons.none { Rect().also { r -> it.getGlobalVisibleRect(r) }.intersect(seen) })
            }
        }
        for (page in listOf(1, 2, 0)) { // each a new page (a tap on the open one scrolls it home)
            run.Host.tap(activity, titles[page].text.toString())
            // 1000 ms of simulated time for the page change and the bar's movement to finish.
            run.Host.pass(1000) // the page's change and the bar's
            assertEquals(page, home.viewPager2.currentItem)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsThemeDarkThenAnAlbumsTitleAndCountReadLightOnItsDarkBar() {
        media()
        val started = Robolectric.buildActivity(GalleryHomeActivity::class.java, Intent("cgallery.intent.action.Go2Main")).setup()
        // Light is checked first; the loop then switches to dark, recreates, and breaks after
        // checking dark.
        for (dark in listOf(false, true)) {
            val home = started.get()
            val albums = (home.supportFragmentManager.findFragmentById(R.id.container) as GalleryHomeFragment).albumFragment
            home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
            idleUntil { albums.view != null }
            // The Camera album opens in the child container with its own toolbar.
            assertTrue(GalleryTestSupport.tapAlbum(albums) { it.albumName == "Camera" })
            val toolbar = home.supportFragmentManager.findFragmentById(R.id.child_fragment_container)!!.requireView().findViewById<Toolbar>(R.id.toolbar)
            assertTrue(idleUntil { toolbar.subtitle?.isNotEmpty() == true })
            val texts = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>()
            // The toolbar's TextViews are the title and the subtitle, and "2 photos" counts the
            // two Camera photos.
            assertEquals(listOf("Camera", "2 photos"), texts.map { it.text.toString() })
            val bar = lumas(home, toolbar).let { it[it.size / 2] }
            val lightest = texts.map { luma(it.currentTextColor) }
            // Dark wants a bar below 80 with every text above 160; light wants a bar above 175
            // with every text below 96.
            if (dark) assertTrue("$bar $lightest", bar < 80 && lightest.all { it > 160 }) else assertTrue("$bar $lightest", bar > 175 && lightest.all { it < 96 })
            // Nothing follows the dark check, so no second switch is made.
            if (dark) break
            // Light's page seen (its colours resolved), back; Settings, Theme, Dark: the system recreates the gallery
            home.onBackPressedDispatcher.onBackPressed()
            home.findViewById<View>(R.id.btn_setting).performClick()
            idleUntil { true }
            home.findViewById<View>(R.id.setting_theme_layout).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_setting_radio3).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_setting_ok).performClick()
            idleUntil { true }
            assertTrue(run.Host.recreate(started))
            started.get().onBackPressed() // the settings closed
        }
    }

    @Test
    fun homeSettingsButtonOpensTheSettings() {
        val (activity, _) = home()
        activity.findViewById<View>(R.id.btn_setting).performClick()
        idleUntil { true }
        // The settings open over the home in the child container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is SettingFragment)
    }

    @Test
    fun searchFindsTheAlbumByNameAndOpensItsMedia() {
        val (activity, home) = home()
        home.viewPager2.currentItem = 1
        idleUntil { true }
        activity.findViewById<View>(R.id.btn_search).performClick()
        idleUntil { true }
        val search = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as SearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.edt_search)
        // "Movies" should match only the album named after the video's folder.
        field.setText("Movies")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.requireView().findViewById<RecyclerView>(R.id.rv_time_search_result)
        assertTrue(idleUntil { results.adapter?.itemCount == 1 })
        // Fetched with the activity as owner, this is the activity-scoped AlbumViewModel, and
        // searchResults is the value the test watches.
        val found = androidx.lifecycle.ViewModelProvider(activity)[gallery.viewmodel.AlbumViewModel::class.java].searchResults
        val first = found.value
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the results come again: still one list under them
        // Identity, not equality: the same search must still post a new value.
        assertTrue(idleUntil { found.value !== first })
        idleUntil { true }
        // A repeated result must not stack a second SearchListFragment.
        assertEquals(1, search.childFragmentManager.fragments.count { it is app.search.SearchListFragment })
        idleUntil { results.findViewHolderForAdapterPosition(0) != null }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { true }
        val shown = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as SearchResultFragment
        // The album found opens with only the video in it.
        assertTrue(idleUntil { shown.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().map { it.displayName } == listOf("c.mp4") })
    }

    @Test
    fun timelineShowsTheMediaByDayAndTheTabIsKept() {
        val activity = start()
        val timeline = activity.supportFragmentManager.findFragmentById(R.id.container) as PhotosFragment
        // Six rows: a head row, two day titles and three media items.
        assertTrue(idleUntil { timeline.mediaAdapter.itemCount == 6 })
        val rows = timeline.mediaAdapter.getCurrentList()
        // head row, then one title row per day over its items, newest day first
        assertEquals(listOf(2, 1), rows.filterIsInstance<TimeLineGroupItem>().map { it.count })
        assertEquals(listOf("b.jpg", "a.jpg", "c.mp4"), rows.filterIsInstance<MediaItem>().map { it.displayName })
        // The head row at 0 comes before the first day's title at 1.
        assertTrue(rows[1] is TimeLineGroupItem)

        // performIdentifierAction runs the menu item as if it were chosen, switching the container
        // to the album list.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.cgallery_action_album, 0)
        idleUntil { true }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
        // a second launch opens the albums again
        val again = Robolectric.buildActivity(SimpleModeActivity::class.java, Intent("cgallery.intent.action.SimpleMode")).setup().get()
        idleUntil { true }
        // The new instance starts on the album list rather than the timeline.
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.container) is AlbumListFragment)
    }
}
