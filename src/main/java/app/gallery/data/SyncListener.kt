/*
 * Receives a total count, items-done counts and a completion signal.
 */
package app.gallery.data

interface SyncListener {
    fun onProgress(total: Int)
    fun onItemsDone(done: Int)
    fun onComplete()
}
