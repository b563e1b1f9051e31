package app.gallery.repository

import kotlinx.coroutines.CoroutineScope
import app.gallery.data.SyncListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class RestoreFromPrivateAlbumRunner(
    private val galleryRepository: GalleryRepository,
    private val mediaItems: List<MediaItem>,
    private val onProgressUpdateListener: SyncListener?
) : suspend (CoroutineScope) -> List<MediaItem>? {
    /**
     * mediaItems and the possibly null listener reach restoreFromPrivateAlbum as given; an empty list is still
     * passed.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.restoreFromPrivateAlbum(mediaItems, onProgressUpdateListener)
}
