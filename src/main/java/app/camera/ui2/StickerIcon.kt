/*
 * Draws the sticker button's picture in one of two styles, chosen by a shared boolean state.
 */
package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.Modifier
import ar.selfie.beauty.camera.R

/**
 * The tint color matters only when the state is not enabled. The state itself is consulted on each
 * composition through isEnabled().
 */
internal class StickerIcon(
    private val transTintColor: Color,
    private val cameraFinderTranslateStates: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Enabled draws the bitmap as-is through Image. Otherwise Icon applies transTintColor over
        // the same resource.
        if (cameraFinderTranslateStates.isEnabled()) {
            Image(
                painter = painterResource(id = R.mipmap.home_ic_sticker),
                contentDescription = "Camera sticker",
                modifier = Modifier.wrapContentSize()
            )
        } else {
            Icon(
                painter = painterResource(id = R.mipmap.home_ic_sticker),
                contentDescription = "Camera sticker",
                modifier = Modifier.wrapContentSize(),
                tint = transTintColor
            )
        }
    }
}
