/*
 * Draws the switch icon untinted. It uses the white drawable while the Boolean state is true and
 * the regular one otherwise. Because the state is read inside the composable, the icon follows
 * changes to it.
 */
package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R

class CameraSwitchIcon(private val cameraFinderTranslateStates: State<Boolean>) {
    @Composable
    operator fun invoke() {
        Image(
            painter = painterResource(id = if (cameraFinderTranslateStates.value) R.mipmap.home_ic_finish_white else R.mipmap.home_ic_finish),
            contentDescription = "Camera Switch",
            modifier = Modifier.wrapContentSize()
        )
    }
}
