package app.gallery.repository

internal class PrivateDataLoader(
    private val galleryRepository: GalleryRepository,
    private val mediaType: Int
) {
    /**
     * mediaType goes to loadMediaPage without a range check; each invoke queries again.
     */
    suspend operator fun invoke() = galleryRepository.repository.loadMediaPage(mediaType)
}
