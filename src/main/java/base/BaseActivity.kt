package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.theme.DarkModeHelper
import prefs.ThemeProvider
import java.lang.ref.WeakReference

/**
 * The gallery screens' base: reads once, before the screen is built, whether it shows in the dark
 * theme (the stored theme choice, or the system's night mode when it follows the system).
 */
abstract class BaseActivity : AppCompatActivity() {
    var isDarkMode: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        isDarkMode = checkPermission()
        super.onCreate(savedInstanceState)
    }

    /** Whether this screen shows in the dark theme. */
    open fun checkPermission(): Boolean {
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(this)
            helper.themeProvider = provider
            helper.themeMode = provider.themeMode
            helper.contextRef = WeakReference(this)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(this)
        }
        return DarkModeHelper.instance!!.isDarkMode()
    }
}
