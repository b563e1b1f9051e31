/*
 * Declares the gallery's operations on local media, albums, favorites, private and recycle-bin
 * storage, timelines and search, with no implementation. Most methods suspend and must be called
 * from a coroutine. The state queries, reload, hide and unhide, list setters and findAlbumByName
 * are plain calls. Every batch change that takes a SyncListener declares it nullable, so callers
 * may pass null.
 */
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

    suspend fun incrementClickTimes(item: MediaItem)

    suspend fun loadTimeItems(): List<TimeItem>

    fun isLoading(): Boolean

    /**
     * Returns a MutableList without suspending, while loadAllMedia suspends and returns a
     * read-only List.
     */
    fun getAllMedia(): MutableList<MediaItem>

    suspend fun getFavoriteMedia(mediaType: Int): List<MediaItem>

    /**
     * Names the target album by string, while copyToAlbum takes an AlbumItem; both return a list
     * of lists rather than a flat list.
     */
    suspend fun copyToAlbumNamed(albumName: String, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>>

    /**
     * The result type is nullable, so callers must handle null as well as an empty list;
     * restoreFromPrivateAlbum declares the same.
     */
    suspend fun moveToPrivateAlbum(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>?

    suspend fun restoreFromPrivateAlbum(media: List<MediaItem>, listener: SyncListener?): List<MediaItem>?

    suspend fun getRecycleBinMedia(mediaType: Int): List<MediaItem>

    fun getImageCount(): Int

    /**
     * May yield null, so callers need a path for having no album.
     */
    suspend fun getLastAlbum(): AlbumItem?

    suspend fun loadTimeLine(): List<DateItem>

    fun reload()

    fun hideMedia(items: List<MediaItem>)

    suspend fun addToTrash(items: List<MediaItem>)

    suspend fun generateFeaturedOfYear()

    suspend fun getAlbumsPage(albumMode: Int, mediaType: Int): List<AlbumItem>

    /**
     * The album parameter is nullable, as in getAlbumMedia, so null is an accepted argument.
     */
    suspend fun getAlbumMediaPage(album: AlbumItem?, mediaType: Int): List<MediaItem>

    fun unhideMedia(items: List<MediaItem>)

    suspend fun loadImages(): List<MediaItem>

    suspend fun copyToAlbum(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?): List<List<MediaItem>>

    suspend fun deleteForever(media: List<MediaItem>, listener: SyncListener?)

    suspend fun addToFavorites(items: List<MediaItem>)

    suspend fun removeFromFavorites(items: List<MediaItem>)

    fun getTotalCount(): Int

    suspend fun loadAllMedia(): List<MediaItem>

    suspend fun getAlbumMedia(album: AlbumItem?): List<MediaItem>

    suspend fun getPrivateMedia(mediaType: Int): List<MediaItem>

    suspend fun addImage(image: ImageItem)

    suspend fun loadVideos(): List<MediaItem>

    suspend fun saveAlbumItems(albumName: String, media: List<MediaItem>, listener: SyncListener?)

    fun setMediaList(list: List<MediaItem>)

    fun replaceMediaList(old: List<MediaItem>, items: List<MediaItem>)

    suspend fun renameAlbum(album: AlbumItem?, title: String, listener: SyncListener?)

    suspend fun addMediaToAlbum(album: AlbumItem, media: List<MediaItem>, listener: SyncListener?)

    suspend fun restoreFromRecycleBin(media: List<MediaItem>, listener: SyncListener?)

    suspend fun setLabel(mediaItem: MediaItem, label: String)

    suspend fun deleteMedia(media: List<MediaItem>)

    /**
     * Returns a nullable MediaItem, so a rename can produce no item and callers must check.
     */
    suspend fun renameMedia(mediaItem: MediaItem, name: String, path: String): MediaItem?

    fun findAlbumByName(title: String): AlbumItem?

    suspend fun moveToRecycleBin(media: List<MediaItem>, listener: SyncListener?)

    suspend fun setFavorite(media: List<MediaItem>, favorite: Boolean, listener: SyncListener?)

    /**
     * Null when the uri names no media.
     */
    suspend fun getMediaByUri(uri: Uri): MediaItem?

    suspend fun getSearchResults(): List<SearchResult>

    suspend fun getTimeResults(): List<SearchResult>

    suspend fun searchMedia(query: String): List<SearchResult>

    suspend fun resetClickTimes()
}
