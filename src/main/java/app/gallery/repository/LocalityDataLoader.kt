/*
 * Wraps getSearchResults as a suspend function value that a caller invokes with a coroutine scope.
 */
package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.CoroutineScope

internal class LocalityDataLoader(
    private val galleryRepository: GalleryRepository
) : suspend (CoroutineScope) -> List<SearchResult> {
    /**
     * Takes no input; each invoke queries again.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.getSearchResults()
}
