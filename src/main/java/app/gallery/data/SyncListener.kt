package app.gallery.data

/**
 * Callbacks for sync progress, errors and completion.
 */
interface SyncListener {
    fun onProgress(i: Int)
    fun onError(i: Int)
    fun onComplete()
}
