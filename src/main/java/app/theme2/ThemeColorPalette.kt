package app.theme2

import pf.a_2

/**
 * Colors shared by AppTheme's dark and light color sets.
 */
object ThemeColorPalette {
    val background = a_2.e(0xFFBB86FC)

    init {
        a_2.e(0xFF6200EE)
    }

    val onBackground = a_2.e(0xFF3700B3)
    val surface = a_2.e(0xFF03DAC5)

    val error = a_2.e(0xFFE5E5E5)
}
