package app.gallery.detail

/**
 * Told when the slideshow stops, and when the detail screen is dismissed.
 */
interface DetailActionCallback {
    fun onSlideshowStopped()
    fun onDismiss()
}
