package app.collage

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.WindowManager
import com.fenvaro.lib.cameracompat.CameraMediaUtils
import net.fenvaro.android.xmlparser.ads.AdClosedListener
import net.fenvaro.android.xmlparser.ads.AdsHelper

/**
 * Shared helpers of the camera's buttons: the guard against double taps, the screen brightness of
 * the front flash, and the way from a photo to the photo editor.
 */
class ClickGuard {
    companion object {
        /** The gallery album of the camera's pictures. */
        @JvmField
        val DEFAULT: String = "Camera"

        /** Where saved camera media go: DCIM/Camera. */
        @JvmField
        val saveDir: String = CameraMediaUtils.cameraDirPath

        /** Devices whose status bar height is taken from the window insets. */
        @JvmField
        val ignoredModels: Set<String> = emptySet()

        private const val CLICK_INTERVAL_MS = 500L
        private var lastClickTime = 0L

        /** True for a tap that follows the last allowed one within 500 ms. */
        @JvmStatic
        fun isBlocked(): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (lastClickTime != 0L && now - lastClickTime < CLICK_INTERVAL_MS) {
                return true
            }
            lastClickTime = now
            return false
        }

        /** Sets the window brightness (0..255); a negative value gives it back to the system. */
        @JvmStatic
        fun setBrightness(brightness: Int, activity: Activity) {
            val params = activity.window.attributes
            params.screenBrightness = if (brightness < 0) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                brightness.coerceAtMost(255) / 255f
            }
            activity.window.attributes = params
        }

        /**
         * Opens the photo editor of type editorType on photos, for the result requestCode; with
         * showAd the interstitial comes first when one is loaded.
         */
        @JvmStatic
        fun start(activity: Activity, photos: List<Uri>, editorType: String, requestCode: Int, showAd: Boolean) {
            val launcher = EditorLauncher(activity, photos, requestCode, editorType, "DEFAULT")
            if (!showAd || !AdsHelper.getInstance().showInterstitial(AdClosedListener { launcher.launch() })) {
                launcher.launch()
            }
        }
    }
}
