package app.gallery.repository

internal class FavoriteDataLoader(
    private val galleryRepository: GalleryRepository,
    private val mediaType: Int
) {
    /**
     * mediaType goes to getMediaPage without a range check; each invoke queries again.
     */
    suspend operator fun invoke() = galleryRepository.repository.getMediaPage(mediaType)
}
