package app.gallery.repository

import app.gallery.data.MediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GalleryRepository(
    private val repository: MediaRepository,
) {
    /**
     * Runs getRecycleBinMedia on the IO dispatcher, so calling from the main thread does not block
     * it.
     */
    suspend fun provideRecycleBinData(mediaType: Int) = withContext(Dispatchers.IO) {
        repository.getRecycleBinMedia(mediaType)
    }
}
