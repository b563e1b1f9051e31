package app.theme2

import a1.p_2
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.y_2
import app.zoom.i_2
import app.zoom.j_2
import app.zoom.s0_2
import pf.a_2

object AppTheme {
    val DarkColors = i_2(
        ThemeColorPalette.background,
        ThemeColorPalette.onBackground,
        ThemeColorPalette.surface,
        ThemeColorPalette.surface,
        a_2.e(0xFF121212),
        a_2.e(0xFF121212),
        a_2.e(0xFFCF6679),
        p_2.c,
        p_2.c,
        p_2.e_5,
        p_2.e_5,
        p_2.c,
        false
    )

    val LightColors =
        j_2.d(p_2.h, ThemeColorPalette.onBackground, ThemeColorPalette.surface)

    @Composable
    fun ThemedContent(
        darkTheme: Boolean = (y_2.a_5.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
        content: @Composable () -> Unit
    ) {
        // Typography and padding are the same objects in both modes; only the color set changes.
        s0_2.a(
            if (darkTheme) DarkColors else LightColors,
            AppTypography.typography,
            ContentPadding.defaultPadding,
            content
        )
    }
}
