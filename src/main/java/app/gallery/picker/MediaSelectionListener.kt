package app.gallery.picker

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * A picker that hosts a media grid: told when an item of the grid is picked or unpicked, and asked
 * for what is picked so far (the grid shows those items checked).
 */
interface MediaSelectionListener {
    fun onMediaSelected(item: MediaItem)
    fun onMediaRemoved(item: MediaItem)
    fun getSelectedItems(): List<MediaItem>
}
