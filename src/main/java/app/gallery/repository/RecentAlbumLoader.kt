package app.gallery.repository

internal class RecentAlbumLoader(
    private val galleryRepository: GalleryRepository,
) {
    /**
     * Every invoke calls getLastAlbum again and returns its result unchanged.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.getLastAlbum()
}
