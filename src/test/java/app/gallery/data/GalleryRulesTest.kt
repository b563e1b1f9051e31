/*
 * Checks the rules beneath GalleryRepository one at a time. They are the DAO's filtered queries
 * and writes, AlbumDataProcessor's folder albums and overflow list, MediaSearch's matching, and
 * the recycle-bin expiry applied by DataSourceSync and read back from MediaStore. The image and
 * video builders give rows ids, folders and timestamps chosen so that each asserted order follows
 * from the numbers.
 */
package app.gallery.data

import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import androidx.room.Room
import app.album.AlbumDataProcessor
import app.database.GalleryDataSource
import app.storage.DateFormats
import app.storage.MediaDirs
import app.storage.MediaStoreInserter
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** The rules the gallery's data jobs rest on: the DAO's queries, album grouping, search, recycle-bin days. */
@RunWith(RobolectricTestRunner::class)
class GalleryRulesTest {
    private lateinit var app: Application
    private lateinit var dao: GalleryDataSource

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // A new in-memory database per test keeps rows from carrying over; allowMainThreadQueries
        // lets the test thread call the DAO directly.
        dao = Room.inMemoryDatabaseBuilder(app, AppMediaDatabase::class.java).allowMainThreadQueries().build().mediaDao
    }

    /**
     * Builds an image in folder under the parent of the pictures directory. bucketId is the folder
     * string's hashCode, so images in one folder share a bucket, and dateTaken defaults to id ×
     * 1000 ms.
     */
    private fun image(id: Int, folder: String = "DCIM/Camera", taken: Long = id * 1000L, block: ImageItem.() -> Unit = {}) =
        ImageItem(id).apply {
            path = File(File(MediaDirs.picturesDirectory).parentFile, "$folder/$id.jpg").path
            bucketId = folder.hashCode()
            bucketDisplayName = folder.substringAfterLast('/')
            displayName = "$id.jpg"
            dateTaken = taken
            block()
        }

    /**
     * Videos get only a name and id × 1000 ms as dateTaken, with no path or bucket.
     */
    private fun video(id: Int, block: VideoItem.() -> Unit = {}) = VideoItem(id).apply {
        displayName = "$id.mp4"
        dateTaken = id * 1000L
        block()
    }

    @Test
    fun daoQueriesKeepVisibleFavouritePrivateAndRecycledApart() {
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Rows 1 and 2 are plain and favourite, 3 is private and favourite, and 4 and 5 were
        // recycled 20 days and 1 day ago.
        dao.appendImages(listOf(
            image(1), image(2) { favorite = true }, image(3) { isPrivate = true; favorite = true },
            image(4) { recycled = true; recycledDate = now - 20 * day }, image(5) { recycled = true; recycledDate = now - day }
        ))
        dao.appendVideos(listOf(video(6) { recycled = true; recycledDate = now - day }, video(7) { isPrivate = true }))

        // Visible images exclude private and recycled rows and come newest first: 2 at 2000 ms
        // before 1 at 1000 ms.
        assertEquals(listOf(2, 1), dao.getImageList().map { it.id })
        // The private favourite 3 is left out of the favourites.
        assertEquals(listOf(2), dao.getFavoriteImages().map { it.id })
        assertEquals(1 to 1, dao.countPrivateImages() to dao.countPrivateVideos())
        // With the bound 15 days back, row 5 (recycled 1 day ago) counts as recent and row 4 (20
        // days ago) as older.
        assertEquals(listOf(5), dao.getRecycledImagesSince(now - 15 * day).map { it.id })
        assertEquals(listOf(4), dao.getRecycledImagesBefore(now - 15 * day).map { it.id })
        assertEquals(1 to 1, dao.countImagesSince(now - 15 * day) to dao.countVideosSince(now - 15 * day))
        // Row 5's recycledDate equals now minus exactly one day, so a count of 0 shows the bound
        // itself is excluded.
        assertEquals(0, dao.countImagesSince(now - day))

        // The writes do what their callers ask of them.
        dao.removeImages(listOf(image(1)))
        // A newly built video with the same id is enough to delete the recycled row 6.
        dao.deleteVideos(listOf(video(6)))
        assertEquals(listOf(2), dao.getImageList().map { it.id })
        assertEquals(emptyList<Int>(), dao.getRecycledVideosSince(0).map { it.id })
        // Featured videos are keyed by video id. The update for id 8 replaces the year, and after
        // the delete the lookup returns null.
        dao.setFeaturedVideos(mutableListOf(FeaturedVideoItem(video(8)).apply { featuredYear = "2020" }))
        dao.updateFeaturedVideos(listOf(FeaturedVideoItem(video(8)).apply { featuredYear = "2021" }))
        assertEquals("2021", dao.getFeaturedVideoById(8)!!.featuredYear)
        dao.deleteFeaturedVideos(listOf(dao.getFeaturedVideoById(8)!!))
        assertEquals(null, dao.getFeaturedVideoById(8))
    }

    @Test
    fun albumsGroupByFolderAndFoldTheRestIntoMore() {
        // Camera is recognised through cameraDirectory, pointed at the same folder the image
        // builder uses for DCIM/Camera.
        MediaDirs.cameraDirectory = File(File(MediaDirs.picturesDirectory).parentFile, "DCIM/Camera").path
        val folders = listOf("A", "B", "C", "D", "E", "F").map { "Pictures/$it" }
        // Folders A to F get taken times from 10_000 down to 5_000 ms. Image 1 goes into Camera at
        // 99_000, and image 2 into A at 50_000, which makes A the newest folder and gives it two
        // images.
        val images = folders.mapIndexed { i, folder -> image(10 + i, folder, taken = (10 - i) * 1000L) } +
            image(1, taken = 99_000) + image(2, "Pictures/A", taken = 50_000)
        val processor = AlbumDataProcessor(images, emptyList(), dao, app.contentResolver)

        // Four folder albums are requested; the other fixed albums are filtered out by id.
        val home = processor.getAlbumsByType(4).filter { it.albumId !in listOf(1, 3, 4, 7) }
        // Camera first among the specials, then four albums, "more" named after the first hidden one, the private counts.
        assertEquals(listOf("DCIM/Camera", "A", "B", "C", "D", "more:E", "private"), home.map {
            when (it.albumId) { 5 -> "more:" + it.albumName; 8 -> "private"; else -> if (it.albumName == "Camera") "DCIM/Camera" else it.albumName }
        })
        val a = home[1]
        // Album A counts images 10 and 2, and 2.jpg is its cover because 50_000 is later than
        // 10_000.
        assertEquals(2 to "2.jpg", a.imageCount!!.get() to a.coverItem!!.displayName)
        // The folders past the first four, E and F, make up the overflow list.
        assertEquals(listOf("E", "F"), processor.getOverflowAlbums(false).map { it.albumName })
    }

    @Test
    fun searchMatchesAlbumsExactlyAndPlacesInAnyCase() {
        // Only this image has an address, so a place query cannot match anything else.
        val lyon = image(1, "Pictures/Trip") { latitude = 45.7; longitude = 4.8; address = "Place Bellecour"; locality = "Lyon"; countryName = "France" }
        dao.appendImages(listOf(lyon))
        val search = search.MediaSearch(listOf(lyon), emptyList(), dao)

        // An album name matches the album first and then the month of its photo; 1000 ms after the
        // epoch gives "1970.01".
        assertEquals(listOf("Trip", "1970.01"), search.searchMedia("Trip").map { it.title })
        // Album matching is case-sensitive, so "trip" finds nothing.
        assertEquals(emptyList<String>(), search.searchMedia("trip").map { it.title })
        // Places match regardless of case: "LYON" finds the stored locality "Lyon".
        assertEquals(listOf(", Lyon, France"), search.searchMedia("LYON").map { it.title })
    }

    @Test
    fun recycleBinKeepsItemsFifteenDaysOrUntilMediaStoreExpires() = runBlocking {
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Row 4 was recycled 16 days ago, past the 15-day bound; row 5 only one day ago.
        dao.appendImages(listOf(image(4) { recycled = true; recycledDate = now - 16 * day }, image(5) { recycled = true; recycledDate = now - day }))
        FakeMediaStore.install()
        // reloadAll removes the expired row 4 and keeps row 5.
        DataSourceSync(app, app.contentResolver, dao, MediaStoreInserter).reloadAll()
        assertEquals(listOf(5), dao.getRecycledImagesSince(0).map { it.id })

        val kept = FakeMediaStore.add("DCIM/Camera", "k.jpg", 1000)
        val gone = FakeMediaStore.add("DCIM/Camera", "g.jpg", 2000)
        // Both files are marked trashed in MediaStore; only their expiry times differ.
        for (uri in listOf(kept, gone)) app.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
        // date_expires is in seconds: now/1000 plus 10 days and one hour. The extra hour keeps the
        // gap, read back in milliseconds, at 10 whole days.
        app.contentResolver.update(kept, ContentValues().apply { put("date_expires", now / 1000 + 10 * 86_400 + 3600) }, null, null)
        // An expiry two days in the past makes getTrashedMedia leave g.jpg out.
        app.contentResolver.update(gone, ContentValues().apply { put("date_expires", now / 1000 - 2 * 86_400) }, null, null)
        val bin: List<MediaItem> = AlbumDataProcessor(emptyList(), emptyList(), dao, app.contentResolver).getTrashedMedia(0)
        assertEquals(listOf("k.jpg"), bin.map { it.displayName })
        assertEquals(10, with(DateFormats) { (bin[0].recycledDate - now).toDays })
    }
}
