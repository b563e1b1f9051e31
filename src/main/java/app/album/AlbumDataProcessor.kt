/*
 * Groups a fixed set of images and videos into per-bucket albums, then builds the album lists a
 * caller asks for by an integer type code. The constructor merges both lists into mediaItems
 * sorted by MediaItem.COMPARATOR. getAlbumItems groups that sorted list by bucketId into
 * albumItems, albumsById and childrenByAlbumId, only when albumItems is still empty. The list
 * builders all read that grouping through getAlbumItems: createSpecialAlbums, buildAlbumList and
 * getOverflowAlbums, which getAlbumsByType combines. Trashed items come from a MediaStore query
 * when MediaDirs.isScopedStorage() is true, and otherwise from GalleryDataSource records newer
 * than DateFormats.daysAgoMillis(15).
 */
package app.album

import android.content.ContentResolver
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.SparseArray
import app.collection.ListMap
import app.database.GalleryDataSource
import app.storage.DateFormats
import app.storage.MediaDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.runBlocking
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Works on the lists passed in at construction; nothing here reloads them, so a new instance is
 * needed to see media added later. The DAO and ContentResolver are only used for favorites,
 * trashed and private counts.
 */
class AlbumDataProcessor(
    val mImageItems: List<ImageItem>,
    private val mVideoItems: List<VideoItem>,
    val mAppMediaDao: GalleryDataSource,
    val mContentResolver: ContentResolver
) {
    /**
     * Images and videos together in MediaItem.COMPARATOR order. Position 0 becomes the cover of
     * the album with id 1, and this order is the order in which getAlbumItems creates albums.
     */
    private val mediaItems: MutableList<MediaItem> = ArrayList()
    /**
     * Bucket id to album, used while grouping so each bucketId creates one AlbumItem.
     * createSpecialAlbums also stores its albums with id 1 and 2 here.
     */
    private val albumsById = SparseArray<AlbumItem>()
    /**
     * Bucket id to that bucket's items, each list kept in MediaItem.COMPARATOR order by the
     * binary-search insert in getAlbumItems.
     */
    private val childrenByAlbumId = ListMap<Int, MediaItem>()

    /**
     * Cache of per-bucket albums, in order of each bucket's first item in mediaItems. While it is
     * empty, getAlbumItems regroups on every call.
     */
    private val albumItems: MutableList<AlbumItem> = ArrayList()

    /**
     * Sorting here, before any grouping, is what lets getAlbumItems take cover items and album
     * order straight from list position.
     */
    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
        mediaItems.sortWith(MediaItem.COMPARATOR)
    }

    /**
     * Adds one to the album's image or video counter, chosen by the item's runtime type. A null
     * album is a no-op, and a MediaItem that is neither ImageItem nor VideoItem is not counted. A
     * null counter on the album throws at the !!.
     */
    private fun countItem(albumItem: AlbumItem?, mediaItem: MediaItem) {
        if (albumItem != null) {
            when (mediaItem) {
                is ImageItem -> {
                    albumItem.imageCount!!.incrementAndGet()
                }
                is VideoItem -> {
                    albumItem.videoCount!!.incrementAndGet()
                }
            }
        }
    }

    /**
     * Returns an empty list until at least one bucket album exists. Ids 1 and 6 get the whole
     * merged list, id 2 gets the video list in the order it was passed in, and any other id gets
     * that bucket's sorted children. The returned lists are this object's own, not copies.
     */
    fun getAlbumMedia(albumItem: AlbumItem): List<MediaItem> {
        return if (getAlbumItems().size <= 0) {
            ArrayList()
        } else {
            when (albumItem.albumId) {
                1 -> mediaItems
                2 -> mVideoItems
                6 -> mediaItems
                else -> childrenByAlbumId[albumItem.albumId] as MutableList<MediaItem>
            }
        }
    }

    /**
     * Order of the result: special albums (trashed row allowed when not large), then an id-7 entry
     * with null name and path and zero counts, then the bucket albums from buildAlbumList.
     */
    private fun getAlbumsWithSpecial(large: Boolean): List<AlbumItem> {
        val list: MutableList<AlbumItem> = ArrayList()
        list.addAll(createSpecialAlbums(large, true))
        list.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        list.addAll(buildAlbumList(large))
        return list
    }

    /**
     * Keeps the first `limit` bucket albums in albumItems order, skipping Camera and Screenshots,
     * and collects the rest as overflow. Example with large=false and 7 eligible albums: 4 are
     * kept and 3 overflow, which become one id-5 placeholder, then the id-8 entry is added, giving
     * 6 entries.
     */
    private fun buildAlbumList(large: Boolean): List<AlbumItem> {
        val first = ArrayList<AlbumItem>()
        val overflow = ArrayList<AlbumItem>()
        val size = getAlbumItems().size
        // These limits must stay equal to the ones in getOverflowAlbums, or the albums folded into
        // the placeholder here and the albums that method returns would no longer match.
        val limit = if (large) 5 else 4
        var count = 0

        for (i in 0 until size) {
            val album = getAlbumItems()[i]
            val dir = album.albumPath

            // Skip Camera and Screenshots albums — they're surfaced via special rows
            if (dir != null && (dir == MediaDirs.cameraDirectory || dir == MediaDirs.screenshotsDirectory)) {
                continue
            }

            // count only advances for albums that were not skipped, so Camera and Screenshots
            // never use up one of the limited slots.
            if (count < limit) {
                first.add(album)
                count++
            } else {
                overflow.add(album)
            }
        }

        // Collapse overflow into a single placeholder (or the album itself if there is just one)
        if (overflow.size == 1) {
            first.add(overflow[0])
        } else if (overflow.size > 1) {
            // The placeholder takes its name from the first overflow album. Its counts are zero,
            // not the sum of the overflow.
            val sample = overflow[0]
            val placeholder = AlbumItem(
                5,
                sample.albumName,
                "null",
                AtomicInteger(0),
                AtomicInteger(0)
            )
            first.add(placeholder)
        }

        // When not large, append an entry holding the DAO's image and video counts
        if (!large) {
            // Both counts come from the DAO on every call; nothing caches them.
            val totalImages = mAppMediaDao.countPrivateImages()
            val totalVideos = mAppMediaDao.countPrivateVideos()
            first.add(
                AlbumItem(
                    8,
                    "null",
                    "null",
                    AtomicInteger(totalImages),
                    AtomicInteger(totalVideos)
                )
            )
        }

        return first
    }

    /**
     * Returns the overflow albums (those past the limit), skipping the Camera and Screenshots albums.
     */
    fun getOverflowAlbums(large: Boolean): List<AlbumItem> {
        // Repeats the skip and count loop of buildAlbumList and returns only the albums past the
        // limit. A single overflow album is still returned here, even though buildAlbumList lists
        // that one inline instead of as a placeholder.
        val overflow = ArrayList<AlbumItem>()
        val size = getAlbumItems().size
        val limit = if (large) 5 else 4
        var count = 0

        for (i in 0 until size) {
            val album = getAlbumItems()[i]
            val dir = album.albumPath

            if (dir != null && (dir == MediaDirs.cameraDirectory || dir == MediaDirs.screenshotsDirectory)) {
                continue
            }

            if (count < limit) {
                count++
            } else {
                overflow.add(album)
            }
        }

        return overflow
    }

    /**
     * runBlocking runs the block on the calling thread and returns its last value. The block has
     * no suspension points, so this is a plain synchronous call.
     */
    fun getAlbumItems(): List<AlbumItem> {
        // Groups the media into albums once, blocking until done
        return runBlocking {
            // Groups only while the cache is empty. With no media nothing is added, so every later
            // call repeats this check and returns an empty list.
            if (albumItems.size == 0) {
                val media = mediaItems
                val mediaSize = media.size

                for (i in 0 until mediaSize) {
                    val mediaItem = media[i]
                    if (mediaItem != null) {
                        val bucketId = mediaItem.bucketId
                        // Items are inserted straight into the list returned here. They are kept
                        // only if that list is the one stored under bucketId in childrenByAlbumId.
                        val albumChildren = childrenByAlbumId[bucketId]

                        var albumItem = albumsById.get(bucketId)
                        // The first item met for a bucket creates its album. Because mediaItems is
                        // sorted, albums end up ordered by their first item, and the album's
                        // month, day and year labels come from that item.
                        if (albumItem == null) {
                            albumItem = AlbumItem(mediaItem)
                            albumItem.monthLabel = mediaItem.monthLabel
                            albumItem.dayLabel = mediaItem.dayLabel
                            albumItem.yearLabel = mediaItem.yearLabel
                            albumItems.add(albumItem)
                            albumsById.put(bucketId, albumItem)
                        }

                        // Insertion point from Collections.binarySearch. When nothing compares
                        // equal it returns -(insertionPoint + 1). Example: with 3 children and a
                        // new item ordered after all of them, it returns -4, and abs(-4) - 1 = 3
                        // appends at the end.
                        val index = Collections.binarySearch(albumChildren, mediaItem, MediaItem.COMPARATOR)
                        // An item that compares equal to an existing child (index >= 0) is
                        // dropped: it is neither stored nor counted.
                        if (index < 0) {
                            val position = Math.abs(index) - 1
                            albumChildren.add(position, mediaItem)

                            // An empty bucket gives index -1 and position 0, so the bucket's first
                            // item becomes the cover. Because the input is sorted, later items
                            // usually land after it, but any item inserted at 0 replaces the
                            // cover.
                            if (position == 0) {
                                albumItem.coverItem = mediaItem
                            }

                            countItem(albumItem, mediaItem)
                        }
                    }
                }
            }

            albumItems
        }
    }

    /**
     * createSpecialAlbums is called with large=false, so the favorites row is always built, and
     * `large` only decides whether the trashed row is added. The bucket part always uses
     * buildAlbumList(true): a limit of 5 and no id-8 entry.
     */
    private fun getAlbumsWithTrashed(large: Boolean): List<AlbumItem> {
        val list: MutableList<AlbumItem> = ArrayList()
        list.addAll(createSpecialAlbums(false, large))
        list.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        list.addAll(buildAlbumList(true))
        return list
    }

    /**
     * type 2 skips images and type 1 skips videos. Any other value fetches both. The result is
     * always re-sorted with MediaItem.COMPARATOR.
     */
    fun getTrashedMedia(type: Int): List<MediaItem> {
        val items = ArrayList<MediaItem>()
        if (MediaDirs.isScopedStorage()) {
            if (type != 2) {
                val trashed = ArrayList<MediaItem>()
                val queryArgs = Bundle()
                // Passes the trashed-match query argument in a Bundle, which is why this uses the
                // query overload that takes a Bundle instead of a selection string.
                queryArgs.putInt("android:query-arg-match-trashed", 3)
                // A throwing query is logged and treated as a null cursor, so the result has no
                // images, not an error.
                val cursor: Cursor? = try {
                    mContentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ImageItem.IMAGE_PROJECTION,
                        queryArgs,
                        null
                    )
                } catch (e: Exception) {
                    Log.i("getTrashedImage", "Exception " + e.message)
                    null
                }
                while (cursor != null && cursor.moveToNext()) {
                    val item = ImageItem.CREATOR.fromCursor(cursor, true)
                    if (item != null) {
                        // Milliseconds from now until recycledDate. The item is kept only when
                        // DateFormats' toDays of that difference is not negative. How a partial
                        // day rounds depends on toDays.
                        val remaining = item.recycledDate - System.currentTimeMillis()
                        if (with(DateFormats) { remaining.toDays } >= 0) {
                            trashed.add(item)
                        }
                    }
                }
                // Closed once the loop ends. An exception thrown inside the loop would skip this
                // close.
                cursor?.close()
                items.addAll(trashed)
            }

            if (type != 1) {
                val trashed = ArrayList<MediaItem>()
                val queryArgs = Bundle()
                queryArgs.putInt("android:query-arg-match-trashed", 3)
                val cursor: Cursor? = try {
                    mContentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VideoItem.VIDEO_PROJECTION,
                        queryArgs,
                        null
                    )
                } catch (e: Exception) {
                    // Same failure handling as the image query: an exception only means no videos
                    // are added.
                    Log.i("getTrashedVideo", "Exception " + e.message)
                    null
                }
                while (cursor != null && cursor.moveToNext()) {
                    val item = VideoItem.CREATOR.fromCursor(cursor, true)
                    if (item != null) {
                        val remaining = item.recycledDate - System.currentTimeMillis()
                        if (with(DateFormats) { remaining.toDays } >= 0) {
                            trashed.add(item)
                        }
                    }
                }
                cursor?.close()
                items.addAll(trashed)
            }

            items.sortWith(MediaItem.COMPARATOR)
        } else {
            // Without scoped storage, the trashed set is whatever the DAO has recycled since
            // DateFormats.daysAgoMillis(15). Types are filtered the same way as in the MediaStore
            // branch.
            val images: List<MediaItem> = if (type != 2) {
                mAppMediaDao.getRecycledImagesSince(DateFormats.daysAgoMillis(15))
            } else {
                emptyList()
            }

            val videos: List<MediaItem> = if (type != 1) {
                mAppMediaDao.getRecycledVideosSince(DateFormats.daysAgoMillis(15))
            } else {
                emptyList()
            }

            items.addAll(images)
            items.addAll(videos)
            items.sortWith(MediaItem.COMPARATOR)
        }

        return items
    }

    /**
     * Builds the rows placed before bucket albums. When there is any media, it adds the album with
     * id 1 and, if videos exist, the one with id 2, then Camera and Screenshots. When large is
     * false, it adds the id-3 row and, if trashed is true, the id-4 row. Creating the id 1 and 2
     * albums also writes them into albumsById.
     */
    private fun createSpecialAlbums(large: Boolean, trashed: Boolean): List<AlbumItem> {
        val list: MutableList<AlbumItem> = ArrayList()
        if (mediaItems.isNotEmpty()) {
            val allAlbum = AlbumItem(
                1,
                "null",
                "null",
                AtomicInteger(mImageItems.size),
                AtomicInteger(mVideoItems.size)
            )
            // Cover is the first item in COMPARATOR order, because mediaItems was sorted in init.
            allAlbum.coverItem = mediaItems[0]
            list.add(0, allAlbum)
            albumsById.put(allAlbum.albumId, allAlbum)
            if (mVideoItems.isNotEmpty()) {
                val videoAlbum = AlbumItem(
                    2,
                    "null",
                    "null",
                    AtomicInteger(0),
                    AtomicInteger(mVideoItems.size)
                )
                // Uses the first video in the order the list was passed in. This class never sorts
                // mVideoItems.
                videoAlbum.coverItem = mVideoItems[0]
                list.add(1, videoAlbum)
                albumsById.put(videoAlbum.albumId, videoAlbum)
            }

            // Find Camera and Screenshots albums if they exist
            val size = getAlbumItems().size
            var cameraAlbum: AlbumItem? = null
            var screenshotAlbum: AlbumItem? = null
            // If more than one bucket album has the Camera path or the Screenshots path, the last
            // one in albumItems order is kept.
            for (i in 0 until size) {
                val album = getAlbumItems()[i]
                val dir = album.albumPath
                if (dir != null && dir == MediaDirs.cameraDirectory) {
                    cameraAlbum = album
                } else if (dir != null && dir == MediaDirs.screenshotsDirectory) {
                    screenshotAlbum = album
                }
            }

            // Camera is always added before Screenshots, after the rows with id 1 and 2. These are
            // the two albums that buildAlbumList and the overflow loops skip.
            if (cameraAlbum != null) {
                list.add(cameraAlbum)
            }

            if (screenshotAlbum != null) {
                list.add(screenshotAlbum)
            }
        }

        if (!large) {
            val imageCount: Int
            val videoCount: Int
            val recentlyDelete: AlbumItem
            val favoriteList = ArrayList<MediaItem>()
            val allImages = mAppMediaDao.getFavoriteImages()
            val videosByUri = mAppMediaDao.getFavoriteVideos()

            // Despite the variable name, the id-3 row is counted from the DAO's favorite images
            // and videos. Its cover is the first favorite after sorting and stays null when there
            // are none.
            recentlyDelete = AlbumItem(
                3,
                "null",
                "null",
                AtomicInteger(allImages.size),
                AtomicInteger(videosByUri.size)
            )

            favoriteList.addAll(allImages)
            favoriteList.addAll(videosByUri)

            favoriteList.sortWith(MediaItem.COMPARATOR)

            if (favoriteList.isNotEmpty()) {
                recentlyDelete.coverItem = favoriteList[0]
            }

            list.add(recentlyDelete)

            if (trashed) {
                // Recounts trashed images the same way getTrashedMedia does. Only the count is
                // kept, and a failed query counts as 0.
                if (MediaDirs.isScopedStorage()) {
                    val trashedImages = ArrayList<MediaItem>()
                    val queryArgs = Bundle()
                    queryArgs.putInt("android:query-arg-match-trashed", 3)
                    val cursor: Cursor? = try {
                        mContentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            ImageItem.IMAGE_PROJECTION,
                            queryArgs,
                            null
                        )
                    } catch (e: Exception) {
                        Log.i("getTrashedImage", "Exception " + e.message)
                        null
                    }
                    while (cursor != null && cursor.moveToNext()) {
                        val item = ImageItem.CREATOR.fromCursor(cursor, true)
                        if (item != null) {
                            val remaining = item.recycledDate - System.currentTimeMillis()
                            if (with(DateFormats) { remaining.toDays } >= 0) {
                                trashedImages.add(item)
                            }
                        }
                    }
                    cursor?.close()
                    imageCount = trashedImages.size
                } else {
                    // Without scoped storage, the count comes from the DAO using the same 15-day
                    // cutoff as getTrashedMedia.
                    imageCount = mAppMediaDao.countImagesSince(DateFormats.daysAgoMillis(15))
                }

                if (MediaDirs.isScopedStorage()) {
                    val trashedVideos = ArrayList<MediaItem>()
                    val queryArgs = Bundle()
                    queryArgs.putInt("android:query-arg-match-trashed", 3)
                    val cursor: Cursor? = try {
                        mContentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            VideoItem.VIDEO_PROJECTION,
                            queryArgs,
                            null
                        )
                    } catch (e: Exception) {
                        Log.i("getTrashedVideo", "Exception " + e.message)
                        null
                    }
                    while (cursor != null && cursor.moveToNext()) {
                        val item = VideoItem.CREATOR.fromCursor(cursor, true)
                        if (item != null) {
                            val remaining = item.recycledDate - System.currentTimeMillis()
                            if (with(DateFormats) { remaining.toDays } >= 0) {
                                trashedVideos.add(item)
                            }
                        }
                    }
                    cursor?.close()
                    videoCount = trashedVideos.size
                } else {
                    videoCount = mAppMediaDao.countVideosSince(DateFormats.daysAgoMillis(15))
                }

                list.add(
                    AlbumItem(
                        4,
                        "null",
                        "null",
                         AtomicInteger(imageCount),
                        AtomicInteger(videoCount)
                    )
                )
            }
        }

        return list
    }

    /**
     * Dispatches on an integer code. Codes other than 0 to 10 fall through to the empty list at
     * the end.
     */
    fun getAlbumsByType(type: Int): List<AlbumItem> {
        val items = ArrayList<AlbumItem>()
        when (type) {
            0 -> {
                // Special albums only
                return createSpecialAlbums(false, true)
            }

            // Same result as getOverflowAlbums(true): limit 5, with Camera and Screenshots
            // skipped.
            2 -> {
                // Return only the overflow albums (past the limit)
                val overflow = ArrayList<AlbumItem>()
                val size = getAlbumItems().size
                val limit = 5
                var count = 0

                for (i in 0 until size) {
                    val album = getAlbumItems()[i]
                    val dir = album.albumPath

                    if (dir != null && (dir == MediaDirs.cameraDirectory || dir == MediaDirs.screenshotsDirectory)) {
                        continue
                    }

                    if (count < limit) {
                        count++
                    } else {
                        overflow.add(album)
                    }
                }

                return overflow
            }

            // Like buildAlbumList(true) but without the single-overflow case: even one overflow
            // album becomes an id-5 placeholder named after it. Example: 6 eligible albums gives 5
            // albums plus 1 placeholder.
            1 -> {
                val albums = ArrayList<AlbumItem>()
                val overflow = ArrayList<AlbumItem>()
                val size = getAlbumItems().size
                val limit = 5
                var count = 0

                for (i in 0 until size) {
                    val album = getAlbumItems()[i]
                    val dir = album.albumPath

                    // Skip Camera and Screenshots albums
                    if (dir != null && (dir == MediaDirs.cameraDirectory || dir == MediaDirs.screenshotsDirectory)) {
                        continue
                    }

                    if (count < limit) {
                        count++
                        albums.add(album)
                    } else {
                        overflow.add(album)
                    }
                }

                if (overflow.size > 0) {
                    val album = AlbumItem(
                        5,
                        overflow.get(0).albumName,
                        "null",
                        AtomicInteger(0),
                        AtomicInteger(0)
                    )
                    albums.add(album)
                }

                return albums
            }

            3 -> {
                return getAlbumItems()
            }

            4 -> {
                return getAlbumsWithSpecial(false)
            }

            5 -> {
                val overflow = getOverflowAlbums(false)
                return overflow
            }

            6 -> {
                return getAlbumsWithSpecial(true)
            }

            // Cases 7 and 9 return the same list.
            7 -> {
                val overflow = getOverflowAlbums(true)
                return overflow
            }

            8 -> {
                return getAlbumsWithTrashed(true)
            }

            9 -> {
                val overflow = getOverflowAlbums(true)
                return overflow
            }

            10 -> {
                // The cast holds because getAlbumsWithTrashed builds its result as an ArrayList.
                // Because large is false, that list has the favorites row but no id-4 row.
                val base = getAlbumsWithTrashed(false) as ArrayList<AlbumItem>

                val trashedImages: Int
                val trashedVideos: Int

                // Same trashed-image count as in createSpecialAlbums, recomputed here for the id-9
                // entry.
                trashedImages = if (MediaDirs.isScopedStorage()) {
                    val trashed = ArrayList<MediaItem>()
                    val queryArgs = Bundle()
                    queryArgs.putInt("android:query-arg-match-trashed", 3)
                    val cursor: Cursor? = try {
                        mContentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            ImageItem.IMAGE_PROJECTION,
                            queryArgs,
                            null
                        )
                    } catch (e: Exception) {
                        Log.i("getTrashedImage", "Exception " + e.message)
                        null
                    }
                    while (cursor != null && cursor.moveToNext()) {
                        val item = ImageItem.CREATOR.fromCursor(cursor, true)
                        if (item != null) {
                            val remaining = item.recycledDate - System.currentTimeMillis()
                            if (with(DateFormats) { remaining.toDays } >= 0) {
                                trashed.add(item)
                            }
                        }
                    }
                    cursor?.close()
                    trashed.size
                } else {
                    mAppMediaDao.countImagesSince(DateFormats.daysAgoMillis(15))
                }

                trashedVideos = if (MediaDirs.isScopedStorage()) {
                    val trashed = ArrayList<MediaItem>()
                    val queryArgs = Bundle()
                    queryArgs.putInt("android:query-arg-match-trashed", 3)
                    val cursor: Cursor? = try {
                        mContentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            VideoItem.VIDEO_PROJECTION,
                            queryArgs,
                            null
                        )
                    } catch (e: Exception) {
                        Log.i("getTrashedVideo", "Exception " + e.message)
                        null
                    }
                    while (cursor != null && cursor.moveToNext()) {
                        val item = VideoItem.CREATOR.fromCursor(cursor, true)
                        if (item != null) {
                            val remaining = item.recycledDate - System.currentTimeMillis()
                            if (with(DateFormats) { remaining.toDays } >= 0) {
                                trashed.add(item)
                            }
                        }
                    }
                    cursor?.close()
                    trashed.size
                } else {
                    mAppMediaDao.countVideosSince(DateFormats.daysAgoMillis(15))
                }

                val totalImages = mAppMediaDao.countPrivateImages()
                val totalVideos = mAppMediaDao.countPrivateVideos()

                // The id-9 entry's first counter holds trashed images plus trashed videos, and its
                // second holds the DAO's private images plus private videos. Example: 3 trashed
                // images and 2 trashed videos store 5 in the first counter.
                val recycle = AlbumItem(
                    9,
                    null,
                    null,
                    AtomicInteger(trashedImages + trashedVideos),
                    AtomicInteger(totalImages + totalVideos)
                )

                // Appended last, after the bucket albums from getAlbumsWithTrashed.
                base.add(recycle)
                return base
            }
        }

        // Reached only by codes with no case above, which get this empty list.
        return items
    }
}
