/*
 * Packages one album page request as a suspend function value that a caller runs in a coroutine
 * scope.
 */
package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope
import com.fenvaro.photos.gallery.data.bean.AlbumItem

internal class AlbumDetailDataLoader(
    private val galleryRepository: GalleryRepository,
    private val albumItem: AlbumItem?,
    private val mediaType: Int,
) : suspend (CoroutineScope) -> List<MediaItem> {
    /**
     * albumItem, possibly null, goes to getAlbumMediaPage unchanged; scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        galleryRepository.repository.getAlbumMediaPage(albumItem, mediaType)
}
