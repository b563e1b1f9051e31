/*
 * Draws the beauty icon from one drawable in one of two styles, chosen from the Boolean state each
 * time the composable runs.
 */
package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R

class BeautyIconContent(
    private val transTintColor: Color,
    private val cameraFinderTranslateStates: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // While the state is true, Image draws the drawable in its own colours, because Image
        // applies no tint.
        if (cameraFinderTranslateStates.value) {
            Image(
                painter = painterResource(id = R.mipmap.home_ic_beauty),
                contentDescription = "Camera beauty",
                modifier = Modifier.wrapContentSize()
            )
        } else {
            // Otherwise Icon draws the same drawable tinted with transTintColor, which replaces
            // its own colours.
            Icon(
                painterResource(id = R.mipmap.home_ic_beauty),
                "Camera beauty",
                Modifier.wrapContentSize(),
                transTintColor
            )
        }
    }
}
