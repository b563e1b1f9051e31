package app.gallery.repository

internal class SearchYearDataLoader(
    private val galleryRepository: GalleryRepository
) {
    /**
     * Takes no input; every invoke calls getRecentSearches again and keeps no result.
     */
    suspend operator fun invoke() = galleryRepository.repository.getRecentSearches()
}
