package app.gallery.repository

internal class TimeLineDataLoader(
    private val galleryRepository: GalleryRepository,
) {
    /**
     * Every invoke calls loadAlbumList again and returns its result unchanged.
     */
    suspend operator fun invoke() =
        galleryRepository.repository.loadAlbumList()
}
