package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

internal class SortedVideoDataLoader(
    private val galleryRepository: GalleryRepository,
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * Every invoke calls loadVideos again; nothing is filtered or cached here.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.loadVideos()
}
