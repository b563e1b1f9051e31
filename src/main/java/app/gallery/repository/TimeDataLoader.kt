package app.gallery.repository

import app.timeline.TimeItem
import kotlinx.coroutines.CoroutineScope

internal class TimeDataLoader(
    private val galleryRepository: GalleryRepository
) : suspend (CoroutineScope) -> List<TimeItem> {
    /**
     * Every invoke calls loadTimeItems again and returns its result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.loadTimeItems()
}
