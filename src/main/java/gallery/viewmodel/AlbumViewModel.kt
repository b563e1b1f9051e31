package gallery.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import event.MemoryUpdatedEvent
import app.gallery.data.MediaRepository
import app.gallery.data.SyncListener
import app.gallery.repository.GalleryLiveData
import app.gallery.repository.GalleryRepository
import app.storage.MediaDirs
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.MediaListCallback
import org.greenrobot.eventbus.EventBus
import progress.ProgressData
import java.io.File

/**
 * The gallery screens' data: the album list, the media of the album shown, the time and place
 * pages and the search, and the changes made from them. A media type of 1 means images only,
 * 2 videos only, anything else both.
 */
class AlbumViewModel(application: Application) : AndroidViewModel(application) {
    val repository: GalleryRepository = GalleryRepository.getInstance(application)

    /** Tells whether the media are being loaded. */
    val loadingState: MediaRepository get() = repository

    val albumList = MutableLiveData<List<AlbumItem>>()
    /** The media of the album, favourites or private album shown. */
    val albums = MutableLiveData<List<MediaItem>?>()
    /** The progress of a change of many items: started (cancelled), each count, complete. */
    val progressData = MutableLiveData<ProgressData>()
    val timeItemsLiveData = MutableLiveData<List<TimeItem>>()
    val timeResults = MutableLiveData<List<SearchResult>>()
    val locationResults = MutableLiveData<List<SearchResult>>()
    val searchResults = MutableLiveData<List<SearchResult>>()

    /** True while the media of an album are being loaded. */
    @Volatile
    var loading = false

    /**
     * Reports a change of many items through progressData, each step in turn on the main thread
     * (postValue would keep only the last of steps posted close together: the start would be lost).
     */
    private inner class ProgressListener : SyncListener {
        private var data = ProgressData(0)
        private val main = Handler(Looper.getMainLooper())

        private fun post(step: ProgressData) {
            main.post { progressData.value = step }
        }

        override fun onProgress(total: Int) {
            data = ProgressData(total).apply { cancelled = true }
            post(data)
        }

        override fun onItemsDone(done: Int) {
            post(ProgressData(data.totalCount).apply { progress = done })
        }

        override fun onComplete() {
            post(ProgressData(data.totalCount).apply {
                progress = data.totalCount
                complete = true
            })
        }
    }

    private fun launchAlbums(mode: Int) {
        viewModelScope.launch { albumList.value = repository.getAlbumsPage(mode, 0) }
    }

    /** The album list once the media are loaded. */
    fun startLoad() = loadAlbums()

    /** The home album list: the special albums, then the first albums, then "more". */
    fun loadAlbums() = launchAlbums(4)

    /** The albums beyond the first ones. */
    fun loadAlbums(spanCount: Int) = launchAlbums(7)

    /** The simple mode's album list, with the recycle bin. */
    suspend fun loadSimpleModeAlbums() {
        albumList.value = repository.getAlbumsPage(6, 0)
    }

    /** Every folder album. */
    fun loadPublicAlbums() = launchAlbums(3)

    /** Work left for a while after start: the time and place pages. */
    fun onDelayedInit() {
        refreshTimeItems()
        loadTimeResults()
        loadLocationResults()
    }

    fun refreshTimeItems() {
        viewModelScope.launch { timeItemsLiveData.value = repository.loadTimeItems() }
    }

    fun loadTimeResults() {
        viewModelScope.launch { timeResults.value = repository.getTimeResults() }
    }

    fun loadLocationResults() {
        viewModelScope.launch { locationResults.value = repository.getSearchResults() }
    }

    fun search(text: String) {
        viewModelScope.launch { searchResults.value = repository.searchMedia(text) }
    }

    private fun loadInto(load: suspend () -> List<MediaItem>) {
        loading = true
        viewModelScope.launch {
            try {
                albums.value = load()
            } finally {
                loading = false
            }
        }
    }

    fun getFavoriteData() = loadInto { repository.getFavoriteMedia(0) }

    fun loadMedia(mediaType: Int) = loadInto {
        repository.loadAllMedia().filter { mediaType != 1 && mediaType != 2 || it.isVideo == (mediaType == 2) }
    }

    fun loadAlbum(album: AlbumItem) = loadInto { repository.getAlbumMedia(album) }

    suspend fun getPrivateData() {
        albums.value = repository.getPrivateMedia(0)
    }

    fun loadRecycleBin() {
        viewModelScope.launch { GalleryLiveData.recycleBinListLiveData.value = repository.getRecycleBinMedia(0) }
    }

    /** A new, empty album folder beside the others. */
    fun createAlbum(name: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { File(MediaDirs.picturesDirectory, name).mkdirs() }
            loadAlbums()
        }
    }

    fun renameAlbum(album: AlbumItem, name: String) {
        viewModelScope.launch {
            repository.renameAlbum(album, name, ProgressListener())
            loadAlbums()
        }
    }

    /** Moves the items into the album of that name. */
    fun renameAlbumMedia(name: String, items: List<MediaItem>) {
        viewModelScope.launch {
            repository.saveAlbumItems(name, items, ProgressListener())
            loadAlbums()
        }
    }

    /** All the media of the albums, handed to the callback. */
    fun queryAlbumMedia(albums: List<AlbumItem>, callback: MediaListCallback) {
        viewModelScope.launch {
            val media = ArrayList<MediaItem>()
            for (album in albums) media.addAll(repository.getAlbumMedia(album))
            callback.onResult(media)
        }
    }

    fun moveToRecycleBin(items: MutableList<MediaItem>) {
        viewModelScope.launch {
            repository.moveToRecycleBin(items, ProgressListener())
            loadAlbums()
        }
    }

    fun deleteMedia(items: MutableList<MediaItem>, listener: SyncListener = ProgressListener()) {
        viewModelScope.launch {
            repository.deleteForever(items, listener)
            loadAlbums()
            loadRecycleBin()
        }
    }

    fun restoreFromRecycleBin(items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch {
            repository.restoreFromRecycleBin(items, listener)
            loadRecycleBin()
        }
    }

    fun addLabels(label: String, item: MediaItem) {
        viewModelScope.launch { repository.setLabel(item, label) }
    }

    fun setFavorite(items: List<MediaItem>, favorite: Boolean) {
        viewModelScope.launch {
            repository.setFavorite(items, favorite, null)
            EventBus.getDefault().post(MemoryUpdatedEvent()) // the album lists count the favourites anew
        }
    }

    fun copyToAlbum(album: AlbumItem, items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch { repository.copyToAlbum(album, items, listener) }
    }

    fun moveToAlbum(album: AlbumItem, items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch { repository.addMediaToAlbum(album, items, listener) }
    }

    fun moveToPrivate(items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch { repository.moveToPrivateAlbum(items, listener) }
    }

    /** Takes the items out of the private album. */
    fun decryptMedia(items: List<MediaItem>, listener: SyncListener) {
        viewModelScope.launch { repository.restoreFromPrivateAlbum(items, listener) }
    }

    fun renameMediaItem(item: MediaItem, name: String, path: String, listener: SyncListener) {
        viewModelScope.launch {
            listener.onProgress(1)
            if (repository.renameMedia(item, name, path) != null) listener.onItemsDone(1)
            listener.onComplete()
        }
    }
}
