package app.gallery

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.view.View
import adapter.AlbumAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gallery.album.AlbumListFragment
import app.gallery.fragment.BaseMediaFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import app.gallery.data.FakeMediaStore
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import app.gallery.repository.GalleryLiveData
import app.gallery.repository.GalleryRepository
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.gallery.repository.RepositoryHolder
import app.storage.MediaDirs
import app.theme.DarkModeHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The gallery's start-up for a test: MediaStore with media, storage granted, the repository started. */
object GalleryTestSupport {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        // the native graphics' buffer classes looked up from this thread (first from a loading thread, the JVM aborts)
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RepositoryHolder.instance = null
        FakeMediaStore.install()
        // the gallery's shared lists and event bus outlive a test's application (and its screens, never destroyed)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        (GalleryLiveData.mediaListLiveData as MutableLiveData<List<MediaItem>?>).value = null
        (GalleryLiveData.mediaCountLiveData as MutableLiveData<Int?>).value = null
        DarkModeHelper.instance = null // the theme of another test's choice
        endGlide() // another test's pictures, kept under the same uris
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val external = Environment.getExternalStorageDirectory()
        MediaDirs.cameraDirectory = File(external, "DCIM/Camera").apply { mkdirs() }.path
        MediaDirs.screenshotsDirectory = File(external, "DCIM/Screenshots").apply { mkdirs() }.path
        MediaDirs.privateDirectory = File(app.filesDir, "private").apply { mkdirs() }.path
        MediaDirs.recycleBinDirectory = File(app.filesDir, "recycleBin").apply { mkdirs() }.path
        return app
    }

    /** Glide's loads cleared (their screens' requests cancelled, so no late result starts another load), then Glide's
     * threads stopped once their work is done: stopped under running loads, or a screen of the test binding a cell
     * later, a load handed on to a stopped thread failed (RejectedExecutionException) on the next test's main looper. */
    private fun endGlide() {
        val glide = com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication())
        @Suppress("UNCHECKED_CAST")
        (com.bumptech.glide.Glide::class.java.getDeclaredField("managers").apply { isAccessible = true }.get(glide) as List<com.bumptech.glide.RequestManager>)
            .toList().forEach { it.pauseAllRequests(); it.onDestroy() } // a screen left behind binds on a paused manager: no load
        com.bumptech.glide.Glide.tearDown()
    }

    /** The test's work ended before the next test starts (each gallery test's @After): Glide's loads, and what they and
     * the screens posted to the main thread (a popup's layout). */
    fun finish() {
        shadowOf(Looper.getMainLooper()).idle()
        endGlide()
    }

    fun initRepository(app: Application) {
        GalleryRepository.initialize(app)
        idleUntil { true }
    }

    /** Lets the main looper and the background loads run until the condition holds (5 s at most); with a frame (ms),
     * the clock moves on that much each round, so what waits for the next frame runs too (a tap's click posted while a
     * layout is due, a list's rows bound again). */
    fun idleUntil(frame: Long = 0, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            if (frame > 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(frame)) else shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Taps (or long-presses) the album cell whose album matches; false when there is none. */
    fun tapAlbum(list: AlbumListFragment, long: Boolean = false, match: (AlbumItem) -> Boolean): Boolean {
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        val adapter = recycler.adapter as AlbumAdapter
        if (!idleUntil { (0 until adapter.itemCount).any { adapter.getAlbumItem(it)?.let(match) == true } }) return false
        val position = (0 until adapter.itemCount).first { adapter.getAlbumItem(it)?.let(match) == true }
        recycler.scrollToPosition(position)
        idleUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        val cell = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        if (long) cell.performLongClick() else cell.performClick()
        idleUntil { true }
        return true
    }

    /** Taps (or long-presses) the grid cell of the named item. */
    fun tapItem(grid: BaseMediaFragment<*>, name: String, long: Boolean = false) {
        val recycler = grid.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val position = grid.mediaAdapter.getCurrentList().indexOfFirst { (it as? MediaItem)?.displayName == name }
        // The finger comes once the grid has settled: a rebind the list posts animates the cell out and in.
        idleUntil(16) { recycler.findViewHolderForAdapterPosition(position) != null && !recycler.hasPendingAdapterUpdates() && !recycler.isAnimating }
        val image = recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image)
        if (long) press(image) else image.performClick()
        idleUntil { true }
    }

    /** The user's finger held on the view a second, then lifted (the host's finger, as the start command's). */
    fun press(view: View) {
        val r = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
        run.Host.tap(view.context as android.app.Activity, "at:${r.exactCenterX()}:${r.exactCenterY()}~1000")
    }

    /** Sets the private album's PIN 1234 on the pad shown in this container (typed twice, as the pad asks). */
    fun setPin(activity: androidx.fragment.app.FragmentActivity, container: Int) {
        for (twice in 1..2) {
            val pad = activity.supportFragmentManager.findFragmentById(container) as com.fenvaro.pinview.fragment.PinViewFragment
            pad.requireView().findViewById<android.widget.EditText>(R.id.pin_input).setText("1234")
            pad.requireView().findViewById<View>(R.id.pin_confirm).performClick()
            idleUntil { true }
        }
    }

    /** The colour the user sees at (x, y) of the view, fractions of its size: the screen drawn (its views load their
     * pictures as it draws them). */
    fun seen(view: View, x: Float, y: Float): Int {
        val screen = screenOf(view.rootView)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return screen.getPixel(at[0] + (view.width * x).toInt(), at[1] + (view.height * y).toInt())
    }

    /** The view (a window's root: the screen) as it draws itself. */
    fun screenOf(root: View): android.graphics.Bitmap =
        android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888).also { root.draw(android.graphics.Canvas(it)) }

    fun names(grid: BaseMediaFragment<*>) = grid.mediaAdapter.getCurrentList().filterIsInstance<MediaItem>().map { it.displayName }
}
