package gallery.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.data.SyncListener
import app.gallery.repository.GalleryRepository
import app.storage.MediaDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.launch

/** The picker's data: the albums to pick from and the media of the one chosen. */
class CGalleryPickerViewModel(application: Application) : AndroidViewModel(application) {
    val repository: GalleryRepository = GalleryRepository.getInstance(application)

    val albums = MutableLiveData<List<AlbumItem>>()
    fun getAlbumList(): LiveData<List<AlbumItem>> = albums
    val selectListLiveData = MutableLiveData<List<MediaItem>>()

    /**
     * The albums of that mode holding media of the type; the Movies folder's only when
     * supportMovies.
     */
    fun loadAlbums(mode: Int, mediaType: Int, supportMovies: Boolean) {
        viewModelScope.launch {
            albums.value = repository.getAlbumsPage(mode, mediaType)
                .filter { supportMovies || it.albumPath?.startsWith(MediaDirs.moviesDirectory) != true }
        }
    }

    fun loadAlbums(mediaType: Int) = loadAlbums(3, mediaType, true)

    /** Moves the items into the album of that name. */
    fun moveToAlbum(name: String, items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch { repository.saveAlbumItems(name, items, listener) }
    }
}
