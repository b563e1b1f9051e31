/*
 * Callback reporting a picked theme value and a change flag.
 */
package app.theme3

interface ThemeChangeListener {
    fun onThemeSelected(theme: Int, isRestart: Boolean)
}
