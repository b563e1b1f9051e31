/*
 * At click time, passes the current media Uri, possibly null, to the callback.
 */
package app.camera.ui2

import android.net.Uri
import androidx.compose.runtime.State

class ThumbnailClickAction(
    private val onThumbnailClicked: (Uri?) -> Unit,
    private val latestMedia: State<Uri?>
) : Function0<Unit> {
    override operator fun invoke() {
        onThumbnailClicked(latestMedia.value)
    }
}
