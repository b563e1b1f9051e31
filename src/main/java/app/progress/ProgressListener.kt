/*
 * Declares start, progress and stop callbacks. Progress arrives as a Float, with no range fixed
 * here.
 */
package app.progress

interface ProgressListener {
    fun onStart()

    fun onProgress(progress: Float)

    fun onStop()
}
