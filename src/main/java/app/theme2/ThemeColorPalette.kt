/*
 * Fixed colors that AppTheme assigns to Material color roles in its dark and light sets.
 */
package app.theme2

import androidx.compose.ui.graphics.Color

object ThemeColorPalette {
    val background = Color(0xFFBB86FC)

    init {
        Color(0xFF6200EE)
    }

    val onBackground = Color(0xFF3700B3)
    val surface = Color(0xFF03DAC5)

    val error = Color(0xFFE5E5E5)
}
