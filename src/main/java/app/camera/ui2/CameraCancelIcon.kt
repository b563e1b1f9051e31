/*
 * Draws the close icon from one drawable in two ways. When cameraTopMenuBaState holds true, the
 * drawable is drawn as a plain Image in its own colors. Otherwise it is drawn as a Material Icon
 * tinted with tint. The state is read on each invocation, so flipping it switches between the two
 * forms.
 */
package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R

// 取消按钮/退出按钮
internal class CameraCancelIcon(
    private val tint: Color,
    private val cameraTopMenuBaState: State<Boolean>,
) {
    /**
     * As NonRestartableComposable, a change to the state read here recomposes the caller's scope.
     */
    @NonRestartableComposable
    @Composable
    operator fun invoke() {
        if (cameraTopMenuBaState.value) {
            Image(
                painter = painterResource(id = R.mipmap.home_ic_close),
                contentDescription = "Camera Cancel",
                modifier = Modifier.wrapContentSize(),
            )
        } else {
            // Icon recolors the drawable with tint, which the Image branch above does not do.
            Icon(
                painter = painterResource(id = R.mipmap.home_ic_close),
                contentDescription = "Camera Cancel",
                modifier = Modifier.wrapContentSize(),
                tint = tint
            )
        }
    }
}
