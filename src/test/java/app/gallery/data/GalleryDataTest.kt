/*
 * Drives GalleryRepository end to end under Robolectric, using media registered through
 * FakeMediaStore. Each test seeds files and builds the repository with repository(), then checks
 * listings, albums, favourites, the recycle bin, the private album, search, migration and the view
 * models that read them. setUp resets the repository's process-wide instance and the MediaDirs
 * folders before every test, so no database or path carries over. Calling
 * GalleryRepository.initialize again in the middle of a test re-runs the sync with MediaStore,
 * which is how changes made behind the repository's back are picked up. Geocoding goes through
 * LyonGeocoder, so place lookups give one fixed answer.
 */
package app.gallery.data

import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.os.Environment
import android.os.Looper
import app.storage.DateFormats
import app.storage.MediaDirs
import app.gallery.repository.GalleryRepository
import app.gallery.repository.RepositoryHolder
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import androidx.lifecycle.viewModelScope
import gallery.viewmodel.refreshTimeLine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Locale

/** The gallery's data jobs, on media put into MediaStore (FakeMediaStore). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GalleryDataTest.LyonGeocoder::class])
class GalleryDataTest {
    /** Every place is in Lyon. */
    @Implements(Geocoder::class)
    class LyonGeocoder {
        /**
         * Replaces Geocoder.getFromLocation under Robolectric: whatever coordinates and maxResults
         * are passed, it returns the same single French address in Lyon, so the search test can
         * expect exactly one "Lyon" place.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.FRANCE).apply {
                setAddressLine(0, "Place Bellecour, Lyon")
                locality = "Lyon"
                adminArea = "Rhône"
                countryName = "France"
                thoroughfare = "Place Bellecour"
            })
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The repository is one per process; each test starts a new one on its own database.
        GalleryRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // RepositoryHolder has its own static reference, cleared alongside so it cannot hand out
        // the repository built for an earlier test.
        RepositoryHolder.instance = null
        // Installed before any repository exists, so the first sync sees only what the test itself
        // adds.
        FakeMediaStore.install()
        // The folders the start-up would find or make.
        val external = FakeMediaStore.root
        MediaDirs.cameraDirectory = File(external, "DCIM/Camera").apply { mkdirs() }.path
        MediaDirs.screenshotsDirectory = File(external, "DCIM/Screenshots").apply { mkdirs() }.path
        // The private and recycle-bin folders live under filesDir, apart from the public folders
        // under FakeMediaStore.root, which the private-album test relies on when it checks that a
        // hidden file left its original path.
        MediaDirs.privateDirectory = File(app.filesDir, "private").apply { mkdirs() }.path
        MediaDirs.recycleBinDirectory = File(app.filesDir, "recycleBin").apply { mkdirs() }.path
    }

    private fun repository(): GalleryRepository {
        GalleryRepository.initialize(app)
        // Idling the main looper runs whatever initialize posted there before the repository is
        // handed back, so the first query sees a synced database.
        shadowOf(Looper.getMainLooper()).idle()
        return GalleryRepository.getInstance(app)
    }

    @Test
    fun syncFillsTheDatabaseAndFollowsMediaStore() = runBlocking {
        // The returned Uri is kept so the row can later be deleted through the content resolver.
        val photo = FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000, width = 400, height = 300)
        FakeMediaStore.add("Movies", "v.mp4", 1_600_000_100_000, video = true)
        val repository = repository()

        val media = repository.loadAllMedia()
        // Listings are newest first: v.mp4 at 1_600_000_100_000 precedes a.jpg at
        // 1_600_000_000_000, which is why the image is media[1].
        assertEquals(listOf("v.mp4", "a.jpg"), media.map { it.displayName })
        val image = media[1] as ImageItem
        assertEquals(1_600_000_000_000, image.dateTaken)
        assertEquals(400, image.width)
        // Width and timestamp are the values passed to add; the size and duration asserted are
        // those the FakeMediaStore rows carry.
        assertEquals(16L, image.size)
        assertEquals(1000L, (media[0] as VideoItem).duration)

        // The photo is deleted and b.jpg added without the repository knowing; re-initializing
        // must resync, dropping a.jpg and putting b.jpg, the newest, first.
        app.contentResolver.delete(photo, null, null)
        FakeMediaStore.add("Pictures/Trip", "b.jpg", 1_600_000_200_000)
        GalleryRepository.initialize(app)
        assertEquals(listOf("b.jpg", "v.mp4"), repository.loadAllMedia().map { it.displayName })
        // A resync must not mark anything as a favourite by itself.
        assertTrue(repository.getFavoriteMedia(0).isEmpty())
    }

    @Test
    fun albumsGroupMediaByFolderWithTheSpecialAlbums() = runBlocking {
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "c.mp4", 1_600_000_300_000, video = true)
        FakeMediaStore.add("DCIM/Screenshots", "s.png", 1_600_000_100_000)
        FakeMediaStore.add("Pictures/Trip", "b.jpg", 1_600_000_200_000)
        val repository = repository()
        // b.jpg becomes a favourite so the favourites album has one member and a cover.
        repository.addToFavorites(listOf(repository.loadImages().first { it.displayName == "b.jpg" }))

        val albums = repository.getAlbumsPage(4, 0)
        // Albums whose path is null or the text "null" contribute their albumId, and folder albums
        // contribute 0, so this one list pins both the order of the fixed albums and where the
        // three folder albums fall among them.
        assertEquals(listOf(1, 2, 0, 0, 3, 4, 7, 0, 8), albums.map { if (it.albumPath == null || it.albumPath == "null") it.albumId else 0 })
        assertEquals(listOf("Camera", "Screenshots", "Trip"), albums.filter { it.albumPath != null && it.albumPath != "null" }.map { it.albumName })
        val all = albums[0]
        // The first album spans every item: three images and one video, with c.mp4 as cover
        // because 1_600_000_300_000 is the newest timestamp.
        assertEquals(3 to 1, all.imageCount!!.get() to all.videoCount!!.get())
        assertEquals("c.mp4", all.coverItem!!.displayName)
        val camera = albums[2]
        assertEquals(1 to 1, camera.imageCount!!.get() to camera.videoCount!!.get())
        // Camera's media come newest first, so c.mp4 precedes a.jpg.
        assertEquals(listOf("c.mp4", "a.jpg"), repository.getAlbumMedia(camera).map { it.displayName })
        // The album at index 4, with albumId 3 in the list above, is the one holding the
        // favourite.
        val favourites = albums[4]
        assertEquals("b.jpg", favourites.coverItem!!.displayName)
        assertEquals(listOf("b.jpg"), repository.getAlbumMedia(favourites).map { it.displayName })
    }

    @Test
    fun albumsAreCreatedRenamedFilledAndEmptied() = runBlocking {
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000)
        FakeMediaStore.add("Pictures/Trip", "b.jpg", 1_600_000_200_000)
        val repository = repository()
        val b = repository.loadImages().first { it.displayName == "b.jpg" }

        // Saving b.jpg under a new name creates the album "Holiday".
        repository.saveAlbumItems("Holiday", listOf(b), null)
        // names is a plain local function, so it opens its own runBlocking to call the suspending
        // getAlbumsPage.
        fun names() = kotlinx.coroutines.runBlocking { repository.getAlbumsPage(3, 0).map { it.albumName } }
        assertEquals(listOf("Holiday", "Camera"), names())

        repository.renameAlbum(repository.findAlbumByName("Holiday"), "Summer", null)
        assertEquals(listOf("Summer", "Camera"), names())

        val camera = repository.getAlbumsPage(3, 0).first { it.albumName == "Camera" }
        // At this point the album at index 0 is Summer, so its media are copied into Camera, which
        // then lists b.jpg before a.jpg, newest first.
        repository.copyToAlbum(camera, repository.getAlbumMedia(repository.getAlbumsPage(3, 0)[0]), null)
        assertEquals(listOf("b.jpg", "a.jpg"), repository.getAlbumMedia(camera).map { it.displayName })

        val summer = repository.getAlbumsPage(3, 0).first { it.albumName == "Summer" }
        // Deleting every item of Summer removes the album from the page and the file from
        // Pictures/Summer.
        repository.deleteForever(repository.getAlbumMedia(summer), null)
        assertEquals(listOf("Camera"), names())
        assertTrue(File(FakeMediaStore.root, "Pictures/Summer/b.jpg").exists().not())
    }

    @Test
    fun favouriteRenameAndRecycleBinWithDaysLeft() = runBlocking {
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_600_000_100_000)
        val repository = repository()
        // loadImages is newest first, so the destructuring yields b.jpg then a.jpg.
        val (b, a) = repository.loadImages()

        repository.addToFavorites(listOf(a))
        // Re-initializing resyncs with MediaStore; the favourite flag must survive it.
        GalleryRepository.initialize(app)
        assertEquals(listOf("a.jpg"), repository.getFavoriteMedia(0).map { it.displayName })

        // The new path keeps a's folder and swaps only the file name.
        val renamed = File(File(a.path!!).parent, "c.jpg").path
        repository.renameMedia(a, "c.jpg", renamed)
        assertEquals(listOf("b.jpg", "c.jpg"), repository.loadImages().map { it.displayName })
        assertTrue(File(renamed).exists())

        // Trashing b.jpg takes it out of loadImages and into the recycle bin.
        repository.addToTrash(listOf(b))
        assertEquals(listOf("c.jpg"), repository.loadImages().map { it.displayName })
        val bin = repository.getRecycleBinMedia(0)
        assertEquals(listOf("b.jpg"), bin.map { it.displayName })
        // recycledDate lies ahead of the current time; DateFormats' toDays turns that gap into the
        // asserted 29 whole days.
        assertEquals(29, with(DateFormats) { (bin[0].recycledDate - System.currentTimeMillis()).toDays })

        // Restoring puts b.jpg back into the listings, newest first, and empties the bin.
        repository.restoreFromRecycleBin(bin, null)
        assertEquals(listOf("b.jpg", "c.jpg"), repository.loadImages().map { it.displayName })
        assertTrue(repository.getRecycleBinMedia(0).isEmpty())
    }

    @Test
    fun privateAlbumTakesMediaOutOfMediaStoreAndBack() = runBlocking {
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000)
        FakeMediaStore.add("DCIM/Camera", "v.mp4", 1_600_000_100_000, video = true)
        val repository = repository()

        // Moving every item to the private album removes it from the MediaStore-backed listings.
        repository.moveToPrivateAlbum(repository.loadAllMedia(), null)
        assertTrue(repository.loadAllMedia().isEmpty())
        val hidden = repository.getPrivateMedia(0)
        assertEquals(listOf("v.mp4", "a.jpg"), hidden.map { it.displayName })
        // Each hidden item's file exists at its privatePath and no longer at its original path.
        assertTrue(hidden.all { File(it.privatePath!!).exists() && !File(it.path!!).exists() })

        // Restoring brings each file back to its original folder and empties the private album.
        repository.restoreFromPrivateAlbum(hidden, null)
        assertEquals(listOf("v.mp4", "a.jpg"), repository.loadAllMedia().map { it.displayName })
        assertTrue(File(FakeMediaStore.root, "DCIM/Camera/a.jpg").exists())
        assertTrue(repository.getPrivateMedia(0).isEmpty())
    }

    @Test
    fun searchFindsAlbumsYearsAndPlaces() = runBlocking {
        FakeMediaStore.add("Pictures/Trip", "a.jpg", 1_600_000_000_000, latitude = 45.76, longitude = 4.83)
        FakeMediaStore.add("DCIM/Camera", "b.jpg", 1_500_000_000_000)
        val repository = repository()
        // Addresses are decoded after the load.
        var places = repository.getSearchResults()
        // Polls up to 50 times, 100 ms apart, about five seconds in all, and stops at the first
        // non-empty result.
        for (i in 0 until 50) {
            if (places.isNotEmpty()) break
            Thread.sleep(100)
            places = repository.getSearchResults()
        }
        // One city counted once: only a.jpg has coordinates, and LyonGeocoder resolves them to
        // Lyon.
        assertEquals(listOf("Lyon" to 1), places.map { it.city to it.count })
        // Years come newest first; read as calendar time, 1_600_000_000_000 ms falls in 2020 and
        // 1_500_000_000_000 ms in 2017.
        assertEquals(listOf("2020", "2017"), repository.getTimeResults().map { it.time })

        // "Trip" matches the album by its name, followed by the month of its only photo.
        assertEquals(listOf("Trip", "2020.09"), repository.searchMedia("Trip").map { it.title })
        assertEquals(listOf("2017.07"), repository.searchMedia("2017").map { it.title })
        // Place search accepts lower-case "lyon" and returns one result holding a.jpg.
        val lyon = repository.searchMedia("lyon")
        assertEquals(listOf("a.jpg"), lyon.single().mediaItems.map { it.displayName })
    }

    @Test
    fun databaseOfVersion1IsMigratedTo3() = runBlocking {
        // These are the columns shared by both old tables, in the order the INSERT below fills
        // them after the table's own leading columns.
        val common = "title TEXT, _display_name TEXT, mime_type TEXT, width INTEGER NOT NULL, height INTEGER NOT NULL, " +
            "_size INTEGER NOT NULL, _data TEXT, bucket_id INTEGER NOT NULL, bucket_display_name TEXT, latitude REAL NOT NULL, " +
            "longitude REAL NOT NULL, favorite INTEGER NOT NULL, private INTEGER NOT NULL, privatePath TEXT, recycled INTEGER NOT NULL, " +
            "recycledDate INTEGER NOT NULL, recycleBinPath TEXT, datetaken INTEGER NOT NULL, date_added INTEGER NOT NULL, " +
            "date_modified INTEGER NOT NULL"
        // The test writes the file under the same name the repository opens, so the repository
        // starts on this old database.
        val file = app.getDatabasePath("cgallery-db").apply { parentFile!!.mkdirs() }
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE ImageItem (orientation INTEGER NOT NULL, _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, $common)")
            execSQL("CREATE TABLE VideoItem (duration INTEGER NOT NULL, resolution TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, $common)")
            // The row has id 5 and display name p.jpg. Its favourite and private flags are 1, its
            // privatePath is '/y/p.jpg', it is not recycled, and it was taken at
            // 1_500_000_000_000.
            execSQL("INSERT INTO ImageItem VALUES (0, 5, 'p', 'p.jpg', 'image/jpeg', 4, 3, 16, '/x/p.jpg', 1, 'x', 0, 0, 1, 1, '/y/p.jpg', 0, 0, NULL, 1500000000000, 0, 0)")
            // Setting version stores SQLite's user_version, which Room reads to decide which
            // migrations to run on open.
            version = 1
            close()
        }
        val repository = repository()

        val kept = repository.getPrivateMedia(0).single()
        // clickTimes and label are absent from the old schema; the migrated row gets 0 and null
        // for them and keeps its favourite flag.
        assertEquals("p.jpg" to 0, kept.displayName to kept.clickTimes)
        assertTrue(kept.favorite && kept.label == null)
        // Opening the migrated database also sets the key_is_app_upgrade preference.
        assertTrue(prefs.ThemeProvider.getInstance(app).sharedPreferences.getBoolean("key_is_app_upgrade", false))
    }

    /**
     * Waits for a LiveData value. Each of up to 200 rounds idles the main looper, returns the
     * value if it is set, and otherwise sleeps 20 ms, about four seconds in all. If no value
     * arrives, it fails with an AssertionError.
     */
    private fun <T> androidx.lifecycle.LiveData<T>.await(): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    @Test
    fun viewModelsDeliverWhatTheScreensRead() {
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_600_000_000_000)
        // b.jpg is dated 86_400_000 ms, one day, after a.jpg, so the two photos fall into separate
        // timeline groups.
        FakeMediaStore.add("Pictures/Trip", "b.jpg", 1_600_086_400_000)
        repository()
        val albums = gallery.viewmodel.AlbumViewModel(app)
        albums.loadPublicAlbums()
        // Trip, which holds the newer photo, is listed first.
        assertEquals(listOf("Trip", "Camera"), albums.albumList.await().map { it.albumName })
        albums.search("Camera")
        assertEquals(listOf("Camera"), albums.searchResults.await().map { it.title })

        val home = gallery.viewmodel.HomeViewModel(app)
        // refreshTimeLine runs in the view model's own scope; its result is read back from
        // timeLineLiveData.
        home.viewModelScope.launch { home.refreshTimeLine() }
        val timeline = home.timeLineLiveData.await()
        assertEquals(listOf(1, 1), timeline.filterIsInstance<com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem>().map { it.count })
        // The timeline has four entries in all, two of them the groups counted above.
        assertEquals(4, timeline.size)

        val picker = gallery.viewmodel.CGalleryPickerViewModel(app)
        picker.loadAlbums(3, 1, true)
        assertEquals(2, picker.albums.await().size)
    }
}
