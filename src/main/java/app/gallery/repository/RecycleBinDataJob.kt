package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

internal class RecycleBinDataJob(
    private val galleryRepository: GalleryRepository,
    private val mediaType: Int
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * The recycle bin's items of mediaType; each invoke queries again.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.getRecycleBinMedia(mediaType)
}
