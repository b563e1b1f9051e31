package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.CoroutineScope

internal class SearchYearDataLoader(
    private val galleryRepository: GalleryRepository
) : suspend (CoroutineScope) -> List<SearchResult> {
    /**
     * Takes no input; every invoke calls getTimeResults again and keeps no result.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.getTimeResults()
}
