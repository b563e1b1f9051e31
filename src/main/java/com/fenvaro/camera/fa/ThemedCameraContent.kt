package com.fenvaro.camera.fa

import androidx.compose.runtime.Composable
import app.theme2.AppTheme

class ThemedCameraContent(
    private val activity: CameraActivity
) : @Composable () -> Unit {

    /**
     * Applies the app theme around the whole camera content.
     */
    @Composable
    override fun invoke() {
        // The theme's first parameter keeps its default value.
        AppTheme.ThemedContent(
            content = { CameraContentComposable(activity)() }
        )
    }
}
