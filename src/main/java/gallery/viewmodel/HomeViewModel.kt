package gallery.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.repository.GalleryLiveData
import app.gallery.repository.GalleryRepository
import app.timeline.DateItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

/**
 * The home and detail screens' data: the timeline, the home albums, and the media a detail
 * screen pages through (one uri, an album, the favourites or all media).
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val repository: GalleryRepository = GalleryRepository.getInstance(application)

    val dataLiveData = MutableLiveData<List<MediaItem>>()
    val albumLiveData = MutableLiveData<List<AlbumItem>>()
    val timeLineLiveData = MutableLiveData<List<DateItem>>()
    private val uriMedia = MutableLiveData<MediaItem?>()
    private val albumMedia = MutableLiveData<List<MediaItem>>()

    /** The item of the uri asked for with loadUri; null when it names no media. */
    fun getUriMedia(): LiveData<MediaItem?> = uriMedia

    fun loadUri(uri: Uri) {
        viewModelScope.launch { uriMedia.value = repository.insertFromUri(uri) }
    }

    /** The media of the album or favourites asked for. */
    fun getAlbumMedia(): LiveData<List<MediaItem>> = albumMedia

    /** All media, as the timeline shows them. */
    fun getAllMedia(): LiveData<List<MediaItem>> = GalleryLiveData.mediaListLiveData

    fun loadAlbumItems(album: AlbumItem) {
        viewModelScope.launch { albumMedia.value = repository.getAlbumMedia(album) }
    }

    fun loadFavoriteItems() {
        viewModelScope.launch { albumMedia.value = repository.getMediaPage(0) }
    }
}
