package gallery.viewmodel

import app.gallery.data.SyncListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.CoroutineScope

/** Copies the items into the album of that name, as a launch block of the picker's view model. */
class CopyToAlbumTask(
    private val viewModel: CGalleryPickerViewModel,
    private val name: String,
    private val items: List<MediaItem>,
    private val listener: SyncListener,
    private val result: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.copyToAlbumNamed(name, items, listener)
    }
}
