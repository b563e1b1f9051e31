package app.gallery.repository

import app.gallery.data.SyncListener
import com.fenvaro.photos.gallery.data.bean.MediaItem

internal class RestoreFromPrivateAlbumRunner(
    private val galleryRepository: GalleryRepository,
    private val mediaItems: List<MediaItem>,
    private val onProgressUpdateListener: SyncListener?
) {
    /**
     * mediaItems and the possibly null listener reach sortMedia as given; an empty list is still
     * passed.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.sortMedia(mediaItems, onProgressUpdateListener)
}
