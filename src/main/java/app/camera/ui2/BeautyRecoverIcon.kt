/*
 * Draws the recovery icon, tinted white when cameraFinderTranslateStates is true and black
 * otherwise. The tint is dimmed to 0.3 alpha when allBeautyState is true. Callers build an
 * instance with both flags and invoke it as a composable.
 */
package app.camera.ui2

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import ar.selfie.beauty.camera.R

internal class BeautyRecoverIcon(
    val cameraFinderTranslateStates: Boolean,
    val allBeautyState: Boolean
) {

    @Composable
    operator fun invoke() {
        val targetColor = if (cameraFinderTranslateStates) {
            0xFFFFFFFF
        } else {
            0xFF000000
        }
        // For example, both flags true give white at alpha 0.3, and both false give opaque black.
        val resetAlpha = if (allBeautyState) 0.3f else 1f
        Icon(
            painter = painterResource(R.mipmap.ic_recovery),
            contentDescription = "Beauty Recover",
            modifier = Modifier.wrapContentWidth(),
            tint = Color(targetColor).copy(alpha = resetAlpha)
        )
    }
}
