package app.gallery.repository

internal class TimeDataLoader(
    private val galleryRepository: GalleryRepository
) {
    /**
     * Every invoke calls loadFolders again and returns its result unchanged.
     */
    suspend operator fun invoke() = galleryRepository.repository.loadFolders()
}
