package listener

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** Receives the media items that a query found. */
interface MediaListCallback {
    fun onResult(mediaList: List<MediaItem>)
}
