package app.camera.ui

import androidx.preference.Preference
import net.fenvaro.android.xmlparser.ads.PurchaseCallback

/**
 * Result of the settings' "remove ads" row: once bought, the row is hidden.
 */
class AdsCallback(private val fragment: CameraSettingsFragment) : PurchaseCallback {
    override fun onPurchaseResult(purchased: Boolean) {
        if (purchased) {
            fragment.screen?.findPreference<Preference>("pref_camera_ad_key")?.isVisible = false
        }
    }
}
