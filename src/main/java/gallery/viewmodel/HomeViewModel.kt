package gallery.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
    private val albumMedia = MutableLiveData<MutableList<MediaItem>?>()
    private val allMedia = MutableLiveData<MutableList<MediaItem>?>()

    /** The item of the uri asked for with loadUri; null when it names no media. */
    fun getUriMedia(): LiveData<MediaItem?> = uriMedia

    fun loadUri(uri: Uri) {
        viewModelScope.launch { uriMedia.value = repository.getMediaByUri(uri) }
    }

    /** The media of the album asked for with loadAlbumItems. */
    fun getAlbumMedia(): LiveData<MutableList<MediaItem>?> = albumMedia

    /** All media, newest first, once loadFavoriteItems has run. */
    fun getAllMedia(): LiveData<MutableList<MediaItem>?> = allMedia

    fun loadAlbumItems(album: AlbumItem) {
        viewModelScope.launch { albumMedia.value = repository.getAlbumMedia(album).toMutableList() }
    }

    fun loadFavoriteItems() {
        viewModelScope.launch { allMedia.value = repository.loadAllMedia().toMutableList() }
    }
}
