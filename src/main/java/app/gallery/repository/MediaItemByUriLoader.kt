package app.gallery.repository

import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope
import android.net.Uri

internal class MediaItemByUriLoader(
    private val galleryRepository: GalleryRepository,
    private val uri: Uri
) : suspend (CoroutineScope) -> MediaItem? {
    /**
     * Each invoke calls getMediaByUri again with the same uri; repeated calls are not guarded
     * here.
     */
    override suspend fun invoke(scope: CoroutineScope) = galleryRepository.repository.getMediaByUri(uri)
}
