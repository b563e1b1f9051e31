/*
 * Wraps loadAllMedia as a suspend function value that callers invoke with a coroutine scope.
 */
package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

internal class SortedTimeLineDataLoader(
    private val galleryRepository: GalleryRepository
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * Each invoke loads all media again; nothing is sorted or cached here.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.loadAllMedia()
}
