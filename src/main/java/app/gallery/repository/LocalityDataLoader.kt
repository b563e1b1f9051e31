package app.gallery.repository

internal class LocalityDataLoader(
    private val galleryRepository: GalleryRepository
) {
    /**
     * Every invoke calls getSearchResults again with no arguments; nothing is cached.
     */
    suspend operator fun invoke() = galleryRepository.repository.getSearchResults()
}
