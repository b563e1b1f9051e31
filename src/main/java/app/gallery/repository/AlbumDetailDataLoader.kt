package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.AlbumItem

internal class AlbumDetailDataLoader(
    private val galleryRepository: GalleryRepository,
    private val albumItem: AlbumItem,
    private val mediaType: Int,
) {
    /**
     * albumItem and mediaType go to getAlbumMediaPage unchecked; each invoke queries again.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.getAlbumMediaPage(albumItem, mediaType)
}
