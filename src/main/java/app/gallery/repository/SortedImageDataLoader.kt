package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

internal class SortedImageDataLoader(
    private val galleryRepository: GalleryRepository,
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * Every invoke calls loadImages again; nothing is filtered or cached here.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.loadImages()
}
