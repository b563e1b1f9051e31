package app.gallery.repository

import app.timeline.DateItem
import kotlinx.coroutines.CoroutineScope

internal class TimeLineDataLoader(
    private val galleryRepository: GalleryRepository,
) : suspend (CoroutineScope) -> List<DateItem> {
    /**
     * Every invoke calls loadTimeLine again and returns its result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.loadTimeLine()
}
