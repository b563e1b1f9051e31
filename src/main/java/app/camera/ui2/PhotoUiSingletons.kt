/*
 * One shared composable lambda that calls TabIndicatorDrawer.drawIndicatorLine.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable

object PhotoUiSingletons {
    val photoUiSingleton: @Composable () -> Unit = {
        TabIndicatorDrawer.drawIndicatorLine()
    }
}
