package app.gallery.data

import android.content.ContentUris
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.album.AlbumDataProcessor
import app.database.GalleryDataSource
import app.gallery.video.VideoCompareProcessor
import app.gallery.video.VideoMediaStoreProcessor
import app.gallery.video.VideoMetadataProcessor
import app.storage.DateFormats
import app.storage.MediaDirs
import app.storage.MediaStoreInserter
import app.timeline.DateItem
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import event.MemoryUpdatedEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import search.MediaSearch
import java.io.File
import java.util.Calendar

/**
 * The gallery's media repository: keeps cgallery-db in step with MediaStore (preload, sync,
 * reload, metadata and reverse geocoding) and answers the screens' queries and changes from it.
 * A media type of 1 means images only, 2 videos only, anything else both.
 */
class DataSourceSync(
    val context: Context,
    val contentResolver: ContentResolver,
    val galleryData: GalleryDataSource,
    private val mediaStore: MediaStoreInserter
) : MediaRepository {
    /** MediaStore's visible media, as the last load read them. */
    @Volatile
    var imageList: List<ImageItem> = ArrayList()
    @Volatile
    var videoList: List<VideoItem> = ArrayList()
    val pendingImages: List<ImageItem> get() = imageList
    val pendingVideos: List<VideoItem> get() = videoList

    val imageMediaStoreProcessor = ImageMediaStoreProcessor(galleryData)
    val videoMediaStoreProcessor = VideoMediaStoreProcessor(galleryData)
    val imageProcessor = ImageCompareProcessor(galleryData)
    val videoProcessor = VideoCompareProcessor(galleryData)
    val imageMetadataProcessor = ImageMetadataProcessor(galleryData)
    val videoMetadataProcessor = VideoMetadataProcessor(galleryData)

    @Volatile
    var preloadDone = false
    @Volatile
    var syncDone = false
    @Volatile
    var isReloading = false
    @Volatile
    var reloadPending = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val loaded = CompletableDeferred<Unit>()
    @Volatile
    private var started = false
    @Volatile
    private var lastLoad: Job? = null
    private var observer: MediaStoreObserver? = null

    /** Suspends until the media have been loaded once, starting the load if nothing has. */
    suspend fun awaitLoad() {
        if (!started) reload()
        loaded.await()
    }

    /** Suspends until the media are loaded and no reload asked for before is left to run. */
    private suspend fun ready() {
        awaitLoad()
        lastLoad?.join()
    }

    /**
     * Loads the media again; one asked for while a load runs follows it. The first starts
     * watching MediaStore for changes.
     */
    override fun reload() {
        synchronized(this) {
            if (isReloading) {
                reloadPending = true
                return
            }
            isReloading = true
            if (!started) {
                started = true
                Handler(Looper.getMainLooper()).post {
                    observer = MediaStoreObserver(this, Handler(Looper.getMainLooper())).also {
                        contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, it)
                    }
                }
            }
            lastLoad = scope.launch {
                if (loaded.isCompleted) {
                    ReloadAllCoroutine(this@DataSourceSync).invokeSuspend(this)
                } else {
                    try {
                        reloadAll()
                    } finally {
                        isReloading = false
                    }
                    if (reloadPending) {
                        reloadPending = false
                        reload()
                    }
                }
            }
        }
    }

    /**
     * Reads MediaStore and brings the database in step: carries the gallery's own state over to
     * the items read, drops expired recycle-bin rows, inserts new media and deletes gone ones, and
     * reads missing metadata. The screens hear of it; addresses are decoded after.
     */
    suspend fun reloadAll() {
        try {
            kotlinx.coroutines.coroutineScope {
                PreloadDataCoroutine(this@DataSourceSync).run(this)
                SyncDataCoroutine(this@DataSourceSync).invokeSuspend(this)
                PreloadSyncCoroutine(this@DataSourceSync).run(this)
            }
        } finally {
            loaded.complete(Unit)
        }
        EventBus.getDefault().post(MemoryUpdatedEvent())
        scope.launch { DecodeAddressCoroutine(this@DataSourceSync).invokeSuspend() }
    }

    /** Addresses were decoded for these items: the screens show places anew. */
    fun onAddressesDecoded(items: List<MediaItem>) {
        EventBus.getDefault().post(MemoryUpdatedEvent())
    }

    override fun isLoading(): Boolean = !loaded.isCompleted || isReloading

    override fun clear() {
        imageList = ArrayList()
        videoList = ArrayList()
    }

    override suspend fun resetClickTimes() {
        galleryData.resetImageClickTimes()
        galleryData.resetVideoClickTimes()
    }

    override fun getAllMedia(): MutableList<MediaItem> = sorted(imageList, videoList)

    override fun getImageCount(): Int = imageList.size

    override fun getTotalCount(): Int = imageList.size + videoList.size

    override fun setMediaList(list: List<MediaItem>) {
        imageList = list.filterIsInstance<ImageItem>()
        videoList = list.filterIsInstance<VideoItem>()
    }

    override fun replaceMediaList(old: List<MediaItem>, items: List<MediaItem>) {
        val removed = old.map { it.javaClass to it.id }.toSet()
        setMediaList(getAllMedia().filter { (it.javaClass to it.id) !in removed } + items)
    }

    override fun hideMedia(items: List<MediaItem>) = replaceMediaList(items, emptyList())

    override fun unhideMedia(items: List<MediaItem>) = replaceMediaList(items, items)

    // ~~ queries

    private fun sorted(images: List<MediaItem>, videos: List<MediaItem>, mediaType: Int = 0): MutableList<MediaItem> {
        val list = ArrayList<MediaItem>()
        if (mediaType != 2) list.addAll(images)
        if (mediaType != 1) list.addAll(videos)
        list.sortWith(MediaItem.COMPARATOR)
        return list
    }

    private fun albums(mediaType: Int = 0): AlbumDataProcessor = AlbumDataProcessor(
        if (mediaType != 2) galleryData.getImageList() else emptyList(),
        if (mediaType != 1) galleryData.getAllVideos() else emptyList(),
        galleryData, contentResolver
    )

    override suspend fun loadAllMedia(): List<MediaItem> {
        ready()
        return sorted(galleryData.getImageList(), galleryData.getAllVideos())
    }

    override suspend fun loadImages(): List<MediaItem> {
        ready()
        return sorted(galleryData.getImageList(), emptyList())
    }

    override suspend fun loadVideos(): List<MediaItem> {
        ready()
        return sorted(emptyList(), galleryData.getAllVideos())
    }

    /** The favourites. */
    override suspend fun getFavoriteMedia(mediaType: Int): List<MediaItem> {
        ready()
        return sorted(galleryData.getFavoriteImages(), galleryData.getFavoriteVideos(), mediaType)
    }

    /** The private album. */
    override suspend fun getPrivateMedia(mediaType: Int): List<MediaItem> {
        ready()
        return sorted(galleryData.getPrivateImages(), galleryData.getHiddenVideos(), mediaType)
    }

    /** The recycle bin. */
    override suspend fun getRecycleBinMedia(mediaType: Int): List<MediaItem> {
        ready()
        return albums().getTrashedMedia(mediaType)
    }

    override suspend fun getAlbumsPage(albumMode: Int, mediaType: Int): List<AlbumItem> {
        ready()
        return albums(mediaType).getAlbumsByType(albumMode)
    }

    override suspend fun getAlbumMedia(album: AlbumItem?): List<MediaItem> = getAlbumMediaPage(album, 0)

    override suspend fun getAlbumMediaPage(album: AlbumItem?, mediaType: Int): List<MediaItem> {
        album ?: return emptyList()
        ready()
        return when (album.albumId) {
            3 -> getFavoriteMedia(mediaType)
            4, 9 -> getRecycleBinMedia(mediaType)
            8 -> getPrivateMedia(mediaType)
            else -> ArrayList(albums(mediaType).getAlbumMedia(album))
        }
    }

    /** The album of the newest item. */
    override suspend fun getLastAlbum(): AlbumItem? {
        ready()
        return albums().getAlbumItems().firstOrNull()
    }

    override fun findAlbumByName(title: String): AlbumItem? =
        AlbumDataProcessor(imageList, videoList, galleryData, contentResolver).getAlbumItems()
            .firstOrNull { it.albumName == title }

    override suspend fun getMediaByUri(uri: Uri): MediaItem? {
        val isVideo = contentResolver.getType(uri)?.startsWith("video") == true
        val item: MediaItem? = try {
            contentResolver.query(uri, if (isVideo) VideoItem.PROJECTION else ImageItem.PROJECTION, null, null, null)?.use {
                if (!it.moveToFirst()) null
                else if (isVideo) VideoItem.CREATOR.fromCursor(it, false) else ImageItem.CREATOR.fromCursor(it, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        item ?: return null
        // The stored row, when there is one, holds the gallery's own state of the item.
        return (if (isVideo) galleryData.getVideoById(item.id.toLong()) else galleryData.getImageById(item.id.toLong())) ?: item
    }

    /** The timeline: each day's title row, then its items. */
    override suspend fun loadTimeLine(): List<DateItem> {
        val list = ArrayList<DateItem>()
        val media = loadAllMedia()
        var i = 0
        while (i < media.size) {
            val day = media[i].formattedDate
            var j = i
            while (j < media.size && media[j].formattedDate == day) j++
            list.add(TimeLineGroupItem(media[i].timestamp, j - i))
            list.addAll(media.subList(i, j))
            i = j
        }
        return list
    }

    /**
     * The time page: the featured of each year (type 2) and the places travelled (type 1) when
     * there are any, then for each year its title row (type 5) and its days (type 4 for the
     * first, then type 3).
     */
    override suspend fun loadTimeItems(): List<TimeItem> {
        val media = loadAllMedia()
        val items = ArrayList<TimeItem>()
        val featured = sorted(galleryData.getFeaturedImageList(), galleryData.getFeaturedVideoList())
        if (featured.isNotEmpty()) {
            val byYear = featured.groupBy { (it as? FeaturedImageItem)?.featuredYear ?: (it as FeaturedVideoItem).featuredYear }
            items.add(TimeItem(2, featured, null, byYear.values.toList(), featured[0].timestamp))
        }
        val places = media.filter { it.locality != null }.groupBy { it.locality }
        if (places.isNotEmpty()) {
            items.add(TimeItem(1, places.values.first(), null, places.values.toList(), media[0].timestamp))
        }
        for ((year, ofYear) in media.groupBy { it.dateLabel }) {
            items.add(TimeItem(5, ofYear, year, emptyList(), ofYear[0].timestamp))
            ofYear.groupBy { it.formattedDate }.values.forEachIndexed { index, ofDay ->
                items.add(TimeItem(if (index == 0) 4 else 3, ofDay, ofDay[0].formattedDate, emptyList(), ofDay[0].timestamp))
            }
        }
        return items
    }

    /** The time carousel: one entry a year, newest first, spanning x (first day) to y (last day). */
    override suspend fun getTimeResults(): List<SearchResult> {
        val media = loadAllMedia()
        return media.groupBy { it.dateLabel }.map { (year, items) ->
            SearchResult(
                time = year, count = items.size, mediaItems = items.toMutableList(), city = year,
                x = items.last().formattedDate, y = items.first().formattedDate, title = year
            )
        }
    }

    /** The place carousel: one entry a city, largest first. */
    override suspend fun getSearchResults(): List<SearchResult> {
        val media = loadAllMedia().filter { it.address != null && it.locality != null }
        return media.groupBy { it.locality }.map { (city, items) ->
            val first = items[0]
            SearchResult(
                count = items.size, mediaItems = items.toMutableList(), location = first.countryName,
                region = first.admin, city = city, street = first.thoroughfare, title = city
            )
        }.sorted()
    }

    override suspend fun searchMedia(query: String): List<SearchResult> {
        ready()
        return MediaSearch(galleryData.getImageList(), galleryData.getAllVideos(), galleryData).searchMedia(query)
    }

    // ~~ changes of one item

    private fun store(items: List<MediaItem>) {
        val images = items.filterIsInstance<ImageItem>()
        if (images.isNotEmpty()) galleryData.appendImages(images)
        val videos = items.filterIsInstance<VideoItem>()
        if (videos.isNotEmpty()) galleryData.updateVideos(videos)
    }

    private fun forget(items: List<MediaItem>) {
        val images = items.filterIsInstance<ImageItem>()
        if (images.isNotEmpty()) galleryData.deleteImages(images)
        val videos = items.filterIsInstance<VideoItem>()
        if (videos.isNotEmpty()) galleryData.deleteVideos(videos)
    }

    /** Counts an opening of the item. */
    override suspend fun incrementClickTimes(item: MediaItem) {
        item.clickTimes++
        store(listOf(item))
    }

    /** Saves the rotated image. */
    override suspend fun addImage(image: ImageItem) {
        galleryData.addImage(image)
    }

    /** Sets the item's label. */
    override suspend fun setLabel(mediaItem: MediaItem, label: String) {
        mediaItem.label = label
        store(listOf(mediaItem))
    }

    override suspend fun addToFavorites(items: List<MediaItem>) = setFavorite(items, true, null)

    override suspend fun removeFromFavorites(items: List<MediaItem>) = setFavorite(items, false, null)

    /** Adds the items to the favourites, or takes them out. */
    override suspend fun setFavorite(media: List<MediaItem>, favorite: Boolean, listener: SyncListener?) {
        each(media, listener) {
            it.favorite = favorite
            store(listOf(it))
            true
        }
    }

    override suspend fun renameMedia(mediaItem: MediaItem, name: String, path: String): MediaItem? {
        val old = mediaItem.path ?: return null
        val file = File(old)
        if (file.exists() && !file.renameTo(File(path))) return null
        try {
            contentResolver.update(mediaItem.getContentUri(), ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, path)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.TITLE, name.substringBeforeLast('.'))
            }, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaItem.path = path
        mediaItem.displayName = name
        mediaItem.title = name.substringBeforeLast('.')
        store(listOf(mediaItem))
        return mediaItem
    }

    /** Runs the step on each item, telling the listener the total, each count done and the end. */
    private suspend fun each(media: List<MediaItem>, listener: SyncListener?, step: suspend (MediaItem) -> Boolean): List<MediaItem> {
        listener?.onProgress(media.size)
        val done = ArrayList<MediaItem>()
        for (item in media) {
            try {
                if (step(item)) done.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            listener?.onItemsDone(done.size)
        }
        listener?.onComplete()
        return done
    }

    // ~~ files

    /** Copies the item's file into MediaStore under the folder (a path below external storage). */
    private fun insertCopy(item: MediaItem, source: File, folder: String, name: String = source.name): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, item.mimeType)
            put(MediaStore.MediaColumns.DATE_TAKEN, item.dateTaken)
            put(MediaStore.MediaColumns.WIDTH, item.width)
            put(MediaStore.MediaColumns.HEIGHT, item.height)
            put(MediaStore.MediaColumns.SIZE, source.length())
        }
        val relativePath = MediaStoreInserter.getRelativePath(File(folder, name), "") ?: return null
        return if (item is VideoItem) mediaStore.insertVideo(contentResolver, source.path, relativePath, values)
        else mediaStore.insertImage(contentResolver, source.path, relativePath, values)
    }

    private fun deleteRow(item: MediaItem) {
        try {
            contentResolver.delete(item.getContentUri(), null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Copies the item's file, read from its path, or else through MediaStore. */
    private fun copyFile(item: MediaItem, dest: File): Boolean {
        dest.parentFile?.mkdirs()
        val input = item.path?.let { File(it) }?.takeIf { it.canRead() }?.inputStream() ?: try {
            contentResolver.openInputStream(item.getContentUri())
        } catch (e: Exception) {
            null
        } ?: return false
        input.use { i -> dest.outputStream().use { i.copyTo(it) } }
        return true
    }

    /** Moves the items into the folder: a copy goes into MediaStore there and the original goes. */
    private suspend fun moveTo(folder: String, media: List<MediaItem>, listener: SyncListener?, keep: Boolean) {
        each(media, listener) { item ->
            val source = File(item.path ?: return@each false)
            val copy = insertCopy(item, source, folder) ?: return@each false
            if (!keep) {
                deleteRow(item)
                source.delete()
                forget(listOf(item))
                // the moved item is the copy's row and file from now on (a screen showing it acts on the moved file)
                item.id = ContentUris.parseId(copy).toInt()
                item.path = contentResolver.query(copy, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: File(folder, source.name).path
            }
            true
        }
        reload()
    }

    private fun folderOf(album: AlbumItem): String? =
        album.albumPath?.takeIf { it != "null" }
            ?: album.coverItem?.path?.let { File(it).parent }

    /** A folder of that name beside the media folders. */
    private fun folderNamed(name: String): String = File(MediaDirs.picturesDirectory, name).path

    /** Moves the items into the album of that name. */
    override suspend fun saveAlbumItems(albumName: String, media: List<MediaItem>, listener: SyncListener?) =
        moveTo(folderNamed(albumName), media, listener, false)

    /** Copies the items into the album of that name. */
    override suspend fun copyToAlbumNamed(albumName: String, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>> {
        moveTo(folderNamed(albumName), media, listener, true)
        return listOf(media)
    }

    /** Moves the items into the album. */
    override suspend fun addMediaToAlbum(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?) {
        moveTo(folderOf(album) ?: return, media, listener, false)
    }

    /** Copies the items into the album. */
    override suspend fun copyToAlbum(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>> {
        moveTo(folderOf(album) ?: return emptyList(), media, listener, true)
        return listOf(media)
    }

    /** Gives the album's folder the new name, moving its media there. */
    override suspend fun renameAlbum(album: AlbumItem?, title: String, listener: SyncListener?) {
        album ?: return
        val folder = folderOf(album) ?: return
        val target = File(File(folder).parentFile, title).path
        moveTo(target, getAlbumMedia(album), listener, false)
    }

    /** Moves the items to the recycle bin. */
    override suspend fun addToTrash(items: List<MediaItem>) = moveToRecycleBin(items, null)

    /** Moves the items to the recycle bin, telling the listener how far it got. */
    override suspend fun moveToRecycleBin(media: List<MediaItem>, listener: SyncListener?) {
        each(media, listener) { item ->
            if (MediaDirs.isScopedStorage()) {
                contentResolver.update(item.getContentUri(), ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_TRASHED, 1)
                }, null, null)
            } else {
                val dir = MediaDirs.recycleBinDirectory ?: return@each false
                val dest = File(dir, File(item.path ?: return@each false).name)
                if (!copyFile(item, dest)) return@each false
                deleteRow(item)
                File(item.path!!).delete()
                item.recycleBinPath = dest.path
            }
            item.recycled = true
            item.recycledDate = System.currentTimeMillis()
            store(listOf(item))
            true
        }
        replaceMediaList(media, emptyList())
    }

    /** Takes the items out of the recycle bin. */
    override suspend fun restoreFromRecycleBin(media: List<MediaItem>, listener: SyncListener?) {
        each(media, listener) { item ->
            if (MediaDirs.isScopedStorage()) {
                contentResolver.update(item.getContentUri(), ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_TRASHED, 0)
                }, null, null)
                item.recycled = false
                store(listOf(item))
            } else {
                val bin = File(item.recycleBinPath ?: return@each false)
                if (insertCopy(item, bin, File(item.path ?: return@each false).parent ?: return@each false) == null) return@each false
                bin.delete()
                forget(listOf(item))
            }
            true
        }
        reload()
    }

    /** Deletes the items for good. */
    override suspend fun deleteMedia(media: List<MediaItem>) = deleteForever(media, null)

    /** Deletes the items for good, telling the listener how far it got. */
    override suspend fun deleteForever(media: List<MediaItem>, listener: SyncListener?) {
        each(media, listener) { item ->
            if (!item.isPrivate && item.recycleBinPath == null) deleteRow(item)
            listOfNotNull(item.privatePath, item.recycleBinPath, item.path).forEach { File(it).delete() }
            forget(listOf(item))
            true
        }
        replaceMediaList(media, emptyList())
    }

    /** Moves the items into the private album, out of MediaStore. */
    override suspend fun moveToPrivateAlbum(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>? {
        val dir = MediaDirs.privateDirectory ?: return null
        val done = each(media, listener) { item ->
            val dest = File(dir, "${item.id}_${File(item.path ?: return@each false).name}")
            if (!copyFile(item, dest)) return@each false
            deleteRow(item)
            File(item.path!!).delete()
            item.isPrivate = true
            item.privatePath = dest.path
            store(listOf(item))
            true
        }
        replaceMediaList(done, emptyList())
        return done
    }

    /** Takes the items out of the private album, back to their folders. */
    override suspend fun restoreFromPrivateAlbum(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>? {
        val done = each(media, listener) { item ->
            val file = File(item.privatePath ?: return@each false)
            val original = File(item.path ?: return@each false)
            if (insertCopy(item, file, original.parent ?: return@each false, original.name) == null) return@each false
            file.delete()
            forget(listOf(item))
            true
        }
        reload()
        return done
    }

    /**
     * Chooses the featured of the current year: of each month, the most opened visible item (the
     * newest on a tie), written to the featured tables.
     */
    override suspend fun generateFeaturedOfYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        val ofYear = loadAllMedia().filter { it.dateLabel == year }
        val chosen = ofYear.groupBy { DateFormats.formatYearMonth(it.timestamp) }.values
            .map { month -> month.maxWith(compareBy<MediaItem> { it.clickTimes }.thenBy { it.timestamp }) }
        val images = chosen.filterIsInstance<ImageItem>().map { FeaturedImageItem(it).apply { featuredYear = year; label = year } }
        val videos = chosen.filterIsInstance<VideoItem>().map { FeaturedVideoItem(it).apply { featuredYear = year; label = year } }
        if (images.isNotEmpty()) galleryData.setFeaturedImages(images)
        if (videos.isNotEmpty()) galleryData.setFeaturedVideos(videos.toMutableList())
    }
}
