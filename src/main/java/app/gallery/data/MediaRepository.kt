package app.gallery.data

import android.net.Uri
import app.timeline.DateItem
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

/**
 * Repository for local media, albums and searches.
 */
interface MediaRepository {
    fun clear()

    suspend fun markMediaFavorite(item: MediaItem)

    suspend fun loadFolders(): List<TimeItem>

    fun isLoading(): Boolean

    /**
     * These are plain calls and are usable outside a coroutine, unlike the suspending loaders.
     */
    fun getAllMedia(): MutableList<MediaItem>

    suspend fun getMediaPage(page: Int): List<MediaItem>

    suspend fun groupMediaByDate(scope: String, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>>

    suspend fun filterMedia(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>?

    suspend fun sortMedia(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>?

    suspend fun loadMediaByMonth(month: Int): List<MediaItem>

    fun getMediaCount(): Int

    /**
     * Null is the only way this can report that there is no album to return.
     */
    suspend fun getLastAlbum(): AlbumItem?

    suspend fun loadAlbumList(): List<DateItem>

    fun reload()

    fun hideMedia(items: List<MediaItem>)

    suspend fun addToTrash(items: List<MediaItem>)

    suspend fun generateFeaturedOfYear()

    suspend fun getAlbumsPage(albumMode: Int, mediaType: Int): List<AlbumItem>

    suspend fun getAlbumMediaPage(album: AlbumItem?, mediaType: Int): List<MediaItem>

    fun unhideMedia(items: List<MediaItem>)

    suspend fun loadLocalMedia(): List<MediaItem>

    suspend fun groupAlbumMedia(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>>

    suspend fun exportMedia(media: List<MediaItem>, listener: SyncListener?)

    suspend fun addToFavorites(items: List<MediaItem>)

    suspend fun removeFromFavorites(items: List<MediaItem>)

    fun getTotalCount(): Int

    suspend fun loadAllMedia(): List<MediaItem>

    suspend fun getAlbumMedia(album: AlbumItem?): List<MediaItem>

    suspend fun loadMediaPage(page: Int): List<MediaItem>

    suspend fun addImage(image: ImageItem)

    suspend fun loadRecentMedia(): List<MediaItem>

    suspend fun saveAlbumItems(albumName: String, media: List<MediaItem>, listener: SyncListener?)

    fun setMediaList(list: List<MediaItem>)

    fun replaceMediaList(old: List<MediaItem>, items: List<MediaItem>)

    suspend fun renameAlbum(album: AlbumItem?, title: String, listener: SyncListener?)

    suspend fun addMediaToAlbum(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?)

    suspend fun copyMediaToAlbum(media: List<MediaItem>, listener: SyncListener?)

    suspend fun setMediaPath(mediaItem: MediaItem, path: String)

    suspend fun deleteMedia(media: List<MediaItem>)

    suspend fun renameMedia(mediaItem: MediaItem, name: String, path: String): MediaItem?

    /**
     * This is not suspending, so it can be called outside a coroutine, and null is its only
     * no-match result.
     */
    fun findAlbumByName(title: String): AlbumItem?

    suspend fun shareMedia(media: List<MediaItem>, listener: SyncListener?)

    suspend fun setMediaHidden(media: List<MediaItem>, hidden: Boolean, listener: SyncListener?)

    /**
     * Null when the uri names no media.
     */
    suspend fun insertFromUri(uri: Uri): MediaItem?

    suspend fun getSearchResults(): List<SearchResult>

    suspend fun getRecentSearches(): List<SearchResult>

    suspend fun searchMedia(query: String): List<SearchResult>

    suspend fun refreshAll()
}
