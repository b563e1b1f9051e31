package event

import com.fenvaro.photos.gallery.data.bean.MediaItem

/** The item that the detail screen returned for the shared-element return, and the fragment that opened it. */
class ShareResultEvent @JvmOverloads constructor(val mediaItem: MediaItem, val fromFragment: String? = null)
