/*
 * Binds one search text to the repository's media search, as a suspend function a caller runs with
 * a coroutine scope.
 */
package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.CoroutineScope

internal class SearchDataLoader(
    private val galleryRepository: GalleryRepository,
    private val searchText: String
) : suspend (CoroutineScope) -> List<SearchResult> {
    /**
     * searchText, empty or not, goes to searchMedia unchanged; each invoke searches again.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.searchMedia(searchText)
}
