package app.gallery.repository

internal class SortedVideoDataLoader(
    private val galleryRepository: GalleryRepository,
) {
    /**
     * Every invoke calls loadRecentMedia again; nothing is filtered or cached here.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.loadRecentMedia()
}
