package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

internal class PrivateDataLoader(
    private val galleryRepository: GalleryRepository,
    private val mediaType: Int
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * mediaType goes to getPrivateMedia without a range check; each invoke queries again.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.getPrivateMedia(mediaType)
}
