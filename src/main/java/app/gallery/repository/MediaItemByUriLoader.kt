package app.gallery.repository

import android.net.Uri

internal class MediaItemByUriLoader(
    private val galleryRepository: GalleryRepository,
    private val uri: Uri
) {
    /**
     * Each invoke calls insertFromUri again with the same uri; repeated calls are not guarded
     * here.
     */
    suspend operator fun invoke() = galleryRepository.repository.insertFromUri(uri)
}
