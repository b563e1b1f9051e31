/*
 * Declares how a button resolves its container, content and icon colors from its enabled and
 * checked flags, each returned as composable State.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

internal interface ButtonColorProvider {
    @Composable
    fun containerColor(enabled: Boolean, checked: Boolean): State<Color>

    @Composable
    fun contentColor(enabled: Boolean, checked: Boolean): State<Color>

    @Composable
    fun iconColor(enabled: Boolean): State<Color>
}
