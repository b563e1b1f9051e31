package market

import android.content.Context
import android.content.pm.PackageManager
import promotion.AppUtils

/**
 * Other apps: whether one is installed, and its page in the store.
 */
object AppLauncher {

    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens packageName's store page; null opens this app's own page. */
    @JvmStatic
    fun openStore(context: Context, packageName: String?) {
        AppUtils.openStore(context, packageName ?: context.packageName, null)
    }
}
