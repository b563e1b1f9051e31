package app.gallery.repository

internal class SearchDataLoader(
    private val galleryRepository: GalleryRepository,
    private val searchText: String
) {
    /**
     * Each call re-runs searchMedia with the searchText fixed at construction; nothing is cached.
     */
    suspend operator fun invoke() = galleryRepository.repository.searchMedia(searchText)
}
