package app.gallery.repository

import kotlinx.coroutines.CoroutineScope
import app.gallery.data.SyncListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class Move2PrivateAlbumRunner(
    private val galleryRepository: GalleryRepository,
    private val mediaItems: List<MediaItem>,
    private val onProgressUpdateListener: SyncListener?
) : suspend (CoroutineScope) -> List<MediaItem>? {
    /**
     * moveToPrivateAlbum receives mediaItems and the possibly null listener unchanged; an empty list is
     * still passed.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.moveToPrivateAlbum(mediaItems, onProgressUpdateListener)
}
