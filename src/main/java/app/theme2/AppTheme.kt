/*
 * Wraps Compose content in MaterialTheme, choosing a dark or light Material color set from the
 * night-mode flag. It pairs that color set with the shared typography from AppTypography and the
 * shapes from ContentPadding.
 */
package app.theme2

import android.content.res.Configuration
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

object AppTheme {
    /**
     * The positional arguments fill Colors in order: primary, primaryVariant, secondary,
     * secondaryVariant, background, surface, error, the four on-colors, then isLight, which is
     * false here.
     */
    val DarkColors = Colors(
        ThemeColorPalette.background,
        ThemeColorPalette.onBackground,
        ThemeColorPalette.surface,
        ThemeColorPalette.surface,
        Color(0xFF121212),
        Color(0xFF121212),
        Color(0xFFCF6679),
        Color.Black,
        Color.Black,
        Color.White,
        Color.White,
        Color.Black,
        false
    )

    val LightColors =
        lightColors(Color.Blue, ThemeColorPalette.onBackground, ThemeColorPalette.surface)

    /**
     * By default darkTheme comes from the night bits of the current uiMode; for example,
     * UI_MODE_NIGHT_YES selects DarkColors and any other value selects LightColors.
     */
    @Composable
    fun ThemedContent(
        darkTheme: Boolean = (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
        content: @Composable () -> Unit
    ) {
        // Typography and shapes are the same objects in both modes; only the color set changes.
        MaterialTheme(
            if (darkTheme) DarkColors else LightColors,
            AppTypography.typography,
            ContentPadding.defaultPadding,
            content
        )
    }
}
