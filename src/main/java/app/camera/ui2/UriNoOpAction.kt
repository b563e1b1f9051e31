package app.camera.ui2

import android.net.Uri

/**
 * No-op Uri callback that ignores the Uri it is given.
 */
object UriNoOpAction : (Uri) -> Unit {
    override fun invoke(uri: Uri) = Unit
}
