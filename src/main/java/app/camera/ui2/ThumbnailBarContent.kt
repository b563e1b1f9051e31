/*
 * Composes the gallery thumbnail button. Its size and alpha come from the shutter animation state
 * and its position from StickerShutterConstraints. A click passes the latest media Uri to the
 * callback, and the button is disabled while the countdown state is true.
 */
package app.camera.ui2

import android.net.Uri
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ThumbnailBarContent(
    private val thisConstraintLayout: ConstraintLayoutScope,
    private val transitionData: ShutterAnimationState,
    private val thumbnail: ConstrainedLayoutReference,
    private val stickerBtn: ConstrainedLayoutReference,
    private val shutterBtn: ConstrainedLayoutReference,
    private val onThumbnailClicked: (Uri?) -> Unit,
    private val latestMedia: State<Uri?>,
    private val countDownTimerState: State<Boolean>,
    private val garalaySize: Float
) {
    @Composable
    operator fun invoke() {
        IconButton(
            modifier = with(thisConstraintLayout) {
                // The constraint and click objects are remembered with their inputs as keys, so
                // new ones are built only when a reference, the callback or the media state
                // changes.
                Modifier.size(transitionData.size).clip(RoundedCornerShape(2)).alpha(transitionData.alpha)
                    .constrainAs(thumbnail, remember(stickerBtn, shutterBtn) { StickerShutterConstraints(stickerBtn, shutterBtn) })
            },
            enabled = !countDownTimerState.value,
            onClick = remember(onThumbnailClicked, latestMedia) { ThumbnailClickAction(onThumbnailClicked, latestMedia) }
        ) {
            // The inner image draws the latest media Uri at garalaySize dp.
            CameraSwitchThumbnailIcon(garalaySize, latestMedia)()
        }
    }
}
