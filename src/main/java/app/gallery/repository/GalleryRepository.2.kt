/*
 * Provides one process-wide media repository: the class builds the Room database with its schema
 * migrations, obtains a shared delegate from RepositoryHolder, and forwards every MediaRepository
 * call to it. Callers reach it through getInstance, and initialize starts the delegate's reload
 * once at start. Suspend calls switch to Dispatchers.IO, either with a lambda around the delegate
 * call or by handing over a loader object that receives this instance. The companion holds the
 * migrations from schema version 1 to 2 and from 2 to 3, and the first also records an upgrade
 * flag in shared preferences.
 */
package app.gallery.repository

import android.content.Context
import android.net.Uri
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.GalleryDataSource
import app.gallery.data.MediaRepository
import app.gallery.data.SyncListener
import prefs.ThemeProvider
import app.storage.MediaDirs
import app.storage.MediaStoreInserter
import app.text.TextFormatter
import app.timeline.DateItem
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.FileNameUtils

/**
 * Repository 单例类
 * 负责创建数据库，并把所有调用转发给内部的数据源 Repository
 */
class GalleryRepository private constructor(private val context: Context) : MediaRepository {
    
    // 构建数据库并获取 DAO
    private val mediaDao: GalleryDataSource = Room.databaseBuilder(
            context,
            AppMediaDatabase::class.java,
            "cgallery-db"
        )
        .addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .build().mediaDao

    /**
     * The inserter object is kept as a field only so it can be passed into RepositoryHolder below.
     */
    private val mediaStore = MediaStoreInserter
    
    // 本类的调用最终都代理给该 Repository
    internal val repository: MediaRepository = synchronized(RepositoryHolder.lock) {
        // Kotlin initializes properties in declaration order, so mediaDao and mediaStore must stay
        // declared above this block; moved below it, they would still be null when handed to
        // RepositoryHolder. The holder sits behind a shared lock, so it is created once per
        // process, and later GalleryRepository instances reuse it together with the DAO it was
        // first given.
        if (RepositoryHolder.instance == null) {
            RepositoryHolder.instance = RepositoryHolder(context, context.getContentResolver(), this.mediaDao, this.mediaStore)
        }
        // The non-null assertion holds because the branch above fills the holder inside the same
        // lock.
        RepositoryHolder.instance!!
    }.repository

    companion object {
        /**
         * Set by getInstance and read by MIGRATION_1_2 to reach the context; it stays null until
         * the first constructor call has returned.
         */
        private var instance: GalleryRepository? = null

        /**
         * 提供线程安全的方法获取全局数据仓库
         */
        @Synchronized
        fun getInstance(context: Context): GalleryRepository {
            // The first caller's context is kept for the life of the process; later calls ignore
            // their context argument and return the same object.
            if (instance == null) {
                instance = GalleryRepository(context)
            }
            return instance!!
        }

        /** Run at start (CGalleryInitializer): opens the database and starts loading the media. */
        fun initialize(context: Context) {
            // This calls the delegate's reload, not the one on this class, which is empty; going
            // through getInstance first also builds the database object and the shared holder.
            getInstance(context).repository.reload()
        }

        // 数据库升级后记录 key_is_app_upgrade 标记
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // Adds the location and click-count columns to the image and video tables and creates
            // the two featured tables; existing rows keep their data, with the new text columns
            // null.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
                // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so
                // clickTimes carries DEFAULT 0 and every existing row starts at 0 clicks. These
                // statements and those in the next call are handed to TextFormatter.execAll
                // together with the database.
                TextFormatter.execAll(
                    database,
                    "ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE VideoItem ADD COLUMN address TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN admin TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN locality TEXT"
                )
                TextFormatter.execAll(
                    database,
                    "ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN countryName TEXT",
                    "ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0",
                    "CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)"
                )
                // IF NOT EXISTS keeps a rerun from failing when the table is already present. Both
                // featured tables repeat the media columns plus featuredYear, with orientation for
                // images and duration and resolution for videos; Room checks the migrated schema
                // against its entities and throws if any name, type or NOT NULL flag differs.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")
                // Room runs this migration when the database is first opened on use, not at
                // build(). The flag is written only if getInstance has already stored the instance
                // by then; otherwise this step is skipped without error.
                instance?.let { repo ->
                    ThemeProvider.getInstance(repo.context).sharedPreferences.edit().apply {
                        putBoolean("key_is_app_upgrade", true)
                        // Inside the editor block this resolves to Editor.apply, which updates the
                        // in-memory preferences at once and writes to disk asynchronously.
                        apply()
                    }
                }
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            // Adds a nullable label column to all four tables, so it depends on the featured
            // tables created by MIGRATION_1_2; a version 1 database passes through both migrations
            // in order.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN label TEXT")
            }
        }
    }

    /**
     * Does nothing; loading is started through initialize, which reaches the delegate's reload
     * directly.
     */
    override fun reload(): Unit {}

    override fun clear(): Unit {
        repository.clear()
    }

    override suspend fun generateFeaturedOfYear(): Unit {
        // Suspend methods move the delegate call onto Dispatchers.IO. Non-suspend forwards such as
        // getAllMedia or setMediaList run on the caller's thread.
        withContext(Dispatchers.IO) { repository.generateFeaturedOfYear() }
    }

    /**
     * Returns the delegate's mutable list as it comes; this class adds no copy, so changes made by
     * the caller act on whatever object the delegate returned.
     */
    override fun getAllMedia(): MutableList<MediaItem> {
        return repository.getAllMedia()
    }

    override suspend fun getFavoriteMedia(mediaType: Int): List<MediaItem> {
        // The loader object is the block that withContext runs. It gets this repository and the
        // media type.
        return withContext(Dispatchers.IO, FavoriteDataLoader(this, mediaType))
    }

    override suspend fun addImage(imageItem: ImageItem): Unit {
        withContext(Dispatchers.IO) { repository.addImage(imageItem) }
    }

    override suspend fun renameMedia(mediaItem: MediaItem, newName: String, newPath: String): MediaItem? {
        return withContext(Dispatchers.IO) { repository.renameMedia(mediaItem, newName, newPath) }
    }

    override suspend fun setLabel(mediaItem: MediaItem, label: String): Unit {
        withContext(Dispatchers.IO) { repository.setLabel(mediaItem, label) }
    }

    override suspend fun getMediaByUri(uri: Uri): MediaItem? {
        // As with the other loader-based calls, the lookup runs in an object that receives this
        // class rather than the delegate, together with the uri.
        return withContext(Dispatchers.IO, MediaItemByUriLoader(this, uri))
    }

    override suspend fun saveAlbumItems(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.saveAlbumItems(newAlbumName, mediaItems, onProgressUpdateListener) }
    }

    override fun setMediaList(mediaItems: List<MediaItem>): Unit {
        repository.setMediaList(mediaItems)
    }

    override fun getImageCount(): Int {
        return repository.getImageCount()
    }

    override fun isLoading(): Boolean {
        return repository.isLoading()
    }

    /**
     * No sorting or filtering happens in this class; whatever the loader builds is returned as is.
     */
    override suspend fun loadAllMedia(): List<MediaItem> {
        return withContext(Dispatchers.IO, SortedTimeLineDataLoader(this))
    }

    override suspend fun getPrivateMedia(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO, PrivateDataLoader(this, mediaType))
    }

    override fun getTotalCount(): Int {
        return repository.getTotalCount()
    }

    override suspend fun deleteMedia(mediaItems: List<MediaItem>): Unit {
        withContext(Dispatchers.IO) { repository.deleteMedia(mediaItems) }
    }

    override suspend fun resetClickTimes(): Unit {
        withContext(Dispatchers.IO) { repository.resetClickTimes() }
    }

    override suspend fun loadVideos(): List<MediaItem> {
        return withContext(Dispatchers.IO, SortedVideoDataLoader(this))
    }

    /**
     * A null album is passed through unchanged, and the optional listener is handed to the
     * delegate as given.
     */
    override suspend fun renameAlbum(albumItem: AlbumItem?, newAlbumName: String, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.renameAlbum(albumItem, newAlbumName, onProgressUpdateListener) }
    }

    override suspend fun setFavorite(mUpdatedMediaItems: List<MediaItem>, isAddFavorite: Boolean, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.setFavorite(mUpdatedMediaItems, isAddFavorite, onProgressUpdateListener) }
    }

    /**
     * The nullable album is forwarded as is; this layer adds only the switch to Dispatchers.IO.
     */
    override suspend fun getAlbumMedia(albumItem: AlbumItem?): List<MediaItem> {
        return withContext(Dispatchers.IO) { repository.getAlbumMedia(albumItem) }
    }

    override suspend fun getAlbumsPage(albumMode: Int, mediaType: Int): List<AlbumItem> {
        return withContext(Dispatchers.IO) { repository.getAlbumsPage(albumMode, mediaType) }
    }

    override suspend fun addToFavorites(mediaItems: List<MediaItem>): Unit {
        withContext(Dispatchers.IO) { repository.addToFavorites(mediaItems) }
    }

    override suspend fun removeFromFavorites(mediaItems: List<MediaItem>): Unit {
        withContext(Dispatchers.IO) { repository.removeFromFavorites(mediaItems) }
    }

    override suspend fun loadTimeItems(): List<TimeItem> {
        return withContext(Dispatchers.IO, TimeDataLoader(this))
    }

    /**
     * Hiding goes straight to the delegate without a dispatcher switch, unlike moveToPrivateAlbum,
     * which runs a loader object on Dispatchers.IO.
     */
    override fun hideMedia(mediaItems: List<MediaItem>): Unit {
        repository.hideMedia(mediaItems)
    }

    override suspend fun getSearchResults(): List<SearchResult> {
        return withContext(Dispatchers.IO, LocalityDataLoader(this))
    }

    override suspend fun addMediaToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.addMediaToAlbum(target, mediaItems, onProgressUpdateListener) }
    }

    override suspend fun searchMedia(query: String): List<SearchResult> {
        return withContext(Dispatchers.IO, SearchDataLoader(this, query))
    }

    override suspend fun getRecycleBinMedia(mediaType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO, RecycleBinDataJob(this, mediaType))
    }

    /**
     * The nested list result comes unchanged from the delegate.
     */
    override suspend fun copyToAlbumNamed(newAlbumName: String, mediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) { repository.copyToAlbumNamed(newAlbumName, mediaItems, onProgressUpdateListener) }
    }

    override fun replaceMediaList(removeItems: List<MediaItem>, addItems: List<MediaItem>): Unit {
        repository.replaceMediaList(removeItems, addItems)
    }

    override fun findAlbumByName(albumName: String): AlbumItem? {
        return repository.findAlbumByName(albumName)
    }

    override suspend fun restoreFromPrivateAlbum(mediaItems: List<MediaItem>, listener: SyncListener?): List<MediaItem>? {
        // The nullable result is whatever RestoreFromPrivateAlbumRunner returns; it receives this
        // class, the items and the optional listener.
        return withContext(Dispatchers.IO, RestoreFromPrivateAlbumRunner(this, mediaItems, listener))
    }

    override suspend fun loadImages(): List<MediaItem> {
        return withContext(Dispatchers.IO, SortedImageDataLoader(this))
    }

    override suspend fun loadTimeLine(): List<DateItem> {
        return withContext(Dispatchers.IO, TimeLineDataLoader(this))
    }

    /**
     * Like hideMedia, this runs on the caller's thread, unlike restoreFromPrivateAlbum, which
     * switches to Dispatchers.IO.
     */
    override fun unhideMedia(mediaList: List<MediaItem>): Unit {
        repository.unhideMedia(mediaList)
    }

    override suspend fun addToTrash(mediaList: List<MediaItem>): Unit {
        withContext(Dispatchers.IO) { repository.addToTrash(mediaList) }
    }

    override suspend fun getAlbumMediaPage(album: AlbumItem?, page: Int): List<MediaItem> {
        // The page number and the nullable album are passed into AlbumDetailDataLoader unchanged;
        // this class does no paging arithmetic.
        return withContext(Dispatchers.IO, AlbumDetailDataLoader(this, album, page))
    }

    override suspend fun getTimeResults(): List<SearchResult> {
        return withContext(Dispatchers.IO, SearchYearDataLoader(this))
    }

    override suspend fun moveToPrivateAlbum(mediaItems: List<MediaItem>, listener: SyncListener?): List<MediaItem>? {
        return withContext(Dispatchers.IO, Move2PrivateAlbumRunner(this, mediaItems, listener))
    }

    /**
     * The screenshots check runs on the caller's thread before any dispatcher switch, and compares
     * the item's computed directory with MediaDirs.screenshotsDirectory by string equality; an
     * item whose directory string differs in any way is counted.
     */
    override suspend fun incrementClickTimes(mediaItem: MediaItem): Unit {
        // 该目录下的媒体不累计点击次数
        if (FileNameUtils.getFullPath(mediaItem.path, false) == MediaDirs.screenshotsDirectory) {
            return
        }
        withContext(Dispatchers.IO) { repository.incrementClickTimes(mediaItem) }
    }

    override suspend fun restoreFromRecycleBin(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.restoreFromRecycleBin(mUpdatedMediaItems, onProgressUpdateListener) }
    }

    override suspend fun moveToRecycleBin(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.moveToRecycleBin(mUpdatedMediaItems, onProgressUpdateListener) }
    }

    override suspend fun copyToAlbum(target: AlbumItem, mediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) { repository.copyToAlbum(target, mediaItems, onProgressUpdateListener) }
    }

    override suspend fun getLastAlbum(): AlbumItem? {
        // The nullable album comes from RecentAlbumLoader, which receives this class.
        return withContext(Dispatchers.IO, RecentAlbumLoader(this))
    }

    /**
     * Deletion and the listener calls all happen inside the delegate; this method only moves the
     * call to Dispatchers.IO.
     */
    override suspend fun deleteForever(mUpdatedMediaItems: List<MediaItem>, onProgressUpdateListener: SyncListener?): Unit {
        withContext(Dispatchers.IO) { repository.deleteForever(mUpdatedMediaItems, onProgressUpdateListener) }
    }
}
