/*
 * Opens settings: OpenSettingsAction is always passed to the interstitial call, and
 * SettingsActivity is started here only when that call returns false.
 */
package com.fenvaro.camera.fa

import android.content.Intent
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.camera.ui.OpenSettingsAction

class ShowSettingsAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        if (!AdsHelper
                .getInstance()
                .showInterstitial(OpenSettingsAction(activity)))
        {
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
