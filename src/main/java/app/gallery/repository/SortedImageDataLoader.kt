package app.gallery.repository

internal class SortedImageDataLoader(
    private val galleryRepository: GalleryRepository,
) {
    /**
     * Every invoke calls loadLocalMedia again; nothing is filtered or cached here.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.loadLocalMedia()
}
