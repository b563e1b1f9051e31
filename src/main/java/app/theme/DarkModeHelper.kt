package app.theme

import android.content.Context
import android.content.res.Configuration
import prefs.ThemeProvider
import java.lang.ref.WeakReference

class DarkModeHelper {
    companion object {
        var instance: DarkModeHelper? = null
    }

    /**
     * A weak reference, so the shared instance does not keep a screen's context alive.
     */
    var contextRef: WeakReference<Context>? = null
    var mode = 0
    var store: ThemeProvider? = null

    /** The name most callers use for mode. */
    var themeMode: Int
        get() = mode
        set(value) {
            mode = value
        }

    /** The name most callers use for store. */
    var themeProvider: ThemeProvider?
        get() = store
        set(value) {
            store = value
        }

    /**
     * With no live context uiMode reads as 0, so mode -1 then counts as light; any mode other than
     * 1 or -1 is always light.
     */
    fun isDarkMode(): Boolean {
        val contextReference = contextRef
        val context = contextReference?.get()
        val uiMode: Int =
            context?.getResources()?.getConfiguration()?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ?: 0
        val currentMode = mode
        // 1 forces dark mode, -1 follows the system night mode
        return currentMode == 1 || (currentMode == -1 && uiMode == Configuration.UI_MODE_NIGHT_YES)
    }
}
