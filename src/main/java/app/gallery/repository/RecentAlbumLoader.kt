/*
 * Wraps the repository's last-album lookup as a suspend function value run with a coroutine scope.
 */
package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import kotlinx.coroutines.CoroutineScope

internal class RecentAlbumLoader(
    private val galleryRepository: GalleryRepository,
) : suspend (CoroutineScope) -> AlbumItem? {
    /**
     * The result is nullable, so callers must handle the case of no album.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.getLastAlbum()
}
