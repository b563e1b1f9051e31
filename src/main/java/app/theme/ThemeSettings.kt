/*
 * Holds a mode integer, starting at 4, behind a nullable shared companion instance.
 */
package app.theme

class ThemeSettings {
    companion object {
        var instance: ThemeSettings? = null
    }

    var mode: Int = 4
}
