package app.gallery.detail

/**
 * Called with the user's choice: confirm or dismiss.
 */
interface DetailActionCallback {
    fun onConfirm()
    fun onDismiss()
}
