/*
 * Shows the camera settings preference screen and handles taps on its action rows.
 * onCreatePreferences gets a preference data store through AppInitializer, attaches it to the
 * preference manager, and then inflates the XML screen, so the preferences keep their values in
 * that store. onAttach keeps the host as the callback only when the host implements
 * SettingsCallback. onPreferenceTreeClick checks the tapped key against five fixed keys and opens
 * the ad, the rating dialog, the update check, the privacy page or the feedback activity,
 * returning true; any other key, or a null key, returns false so the library's default click
 * handling runs.
 */
package app.camera.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.startup.AppInitializer
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.update.UpdateManager
import rate.RateDialog

/**
 * Fragment that displays the camera settings screen.
 */
class CameraSettingsFragment : PreferenceFragmentCompat() {
    var screen: PreferenceScreen? = null

    interface SettingsCallback {
        fun onSettingsChanged()
    }

    var callback: SettingsCallback? = null

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        val dataStore = AppInitializer.getInstance(requireContext().applicationContext)
            .initializeComponent(PrefsDataStoreInitializer::class.java)
        // This is assigned before inflation so that each preference inflated from the XML reads
        // and writes its value through this store instead of the default shared preferences.
        preferenceManager.preferenceDataStore = dataStore
        setPreferencesFromResource(R.xml.camera_settings_preference, rootKey)
        screen = preferenceScreen
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsCallback) {
            callback = context
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        if (preference.key != null) {
            when (preference.key) {
                "pref_camera_ad_key" -> {
                    // activity is null while the fragment is detached; in that case no ad is
                    // shown, but the click still counts as handled.
                    val act = activity
                    act?.let {
                        AdsHelper.getInstance()
                            .show(
                                it,
                                null,
                                true,
                                AdsCallback(this)
                            )
                    }
                    return true
                }
                "pref_camera_ad_rate_4_us" -> {
                    RateDialog.show(activity)
                    return true
                }
                "pref_camera_update_key" -> {
                    UpdateManager().checkInAppUpdate(activity)
                    return true
                }
                "pref_privacy_key" -> {
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached, unlike the nullable activity passed in the branches above.
                    PrivacyActivity.start(requireActivity(), null, true)
                    return true
                }
                "pref_promotion_ic_feedback" -> {
                    val context = requireContext()
                    val intent = Intent(context, FeedbackActivity::class.java)
                    intent.putExtra("ui_mode", 1)
                    context.startActivity(intent)
                    return true
                }
            }
        }
        return false
    }

    companion object {
        const val DEFAULT_PREFERENCE_FLAGS = 0
    }
}
