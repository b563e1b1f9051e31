/*
 * Shows the ic_up icon at its own size, tinted white when cameraFinderTranslateStates is true and
 * black when it is false. The tint is the only thing the flag changes.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R

class BeautyDownIconContent(
    val cameraFinderTranslateStates: Boolean,
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.mipmap.ic_up),
            contentDescription = "Beauty Down",
            tint = if (cameraFinderTranslateStates) Color(0xFFFFFFFF) else Color(0xFF000000),
            modifier = Modifier.wrapContentSize(),
        )
    }
}
