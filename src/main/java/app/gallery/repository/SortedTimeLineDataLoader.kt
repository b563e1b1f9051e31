package app.gallery.repository

internal class SortedTimeLineDataLoader(
    private val galleryRepository: GalleryRepository
) {
    /**
     * Every invoke calls loadAllMedia again; no ordering is applied here.
     */
    suspend operator fun invoke() = galleryRepository.repository.loadAllMedia()
}
