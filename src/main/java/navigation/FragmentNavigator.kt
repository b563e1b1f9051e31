package navigation

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows fragments in an activity's container, and styles the system bars for the light or dark
 * theme.
 */
object FragmentNavigator {

    /** Adds fragment over what the container shows; back removes it again when addToBackStack. */
    @JvmStatic
    @JvmOverloads
    fun addFragment(
        activity: FragmentActivity,
        fragment: Fragment,
        containerViewId: Int,
        tag: String?,
        addToBackStack: Boolean = true
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
            .add(containerViewId, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    /** Puts fragment in place of what the container shows. */
    @JvmStatic
    @JvmOverloads
    fun replaceFragment(
        activity: FragmentActivity,
        fragment: Fragment,
        containerViewId: Int,
        tag: String?,
        addToBackStack: Boolean = true
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
            .replace(containerViewId, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    /** Black bars with light icons for the dark theme, white bars with dark icons otherwise. */
    @JvmStatic
    fun applySystemBars(activity: Activity, dark: Boolean) {
        val window = activity.window
        val color = if (dark) Color.BLACK else Color.WHITE
        window.statusBarColor = color
        window.navigationBarColor = color
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = !dark
        controller.isAppearanceLightNavigationBars = !dark
    }
}
