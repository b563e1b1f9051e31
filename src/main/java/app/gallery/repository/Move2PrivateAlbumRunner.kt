package app.gallery.repository

import app.gallery.data.SyncListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class Move2PrivateAlbumRunner(
    private val galleryRepository: GalleryRepository,
    private val mediaItems: List<MediaItem>,
    private val onProgressUpdateListener: SyncListener?
) {
    /**
     * filterMedia receives mediaItems and the possibly null listener unchanged; an empty list is
     * still passed.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.filterMedia(mediaItems, onProgressUpdateListener)
}
