/*
 * Starts SettingsActivity as the settings button would, flips the shutter-sound switch and reads
 * the result back from the WrapPreferenceDataStore that the app's startup initializer provides,
 * then clicks the privacy row and checks which activity was launched.
 */
package app.camera.ui

import android.content.Intent
import android.os.Looper
import androidx.preference.TwoStatePreference
import androidx.startup.AppInitializer
import app.camera.prefs.WrapPreferenceDataStore
import com.fenvaro.camera.fa.SettingsActivity
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import net.fenvaro.android.xmlparser.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The camera settings screen, started with the intent the camera's settings button sends. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsJobTest {
    @Test
    fun aSwitchIsStoredInTheAppsDataStoreAndThePrivacyRowOpensThePolicy() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<CameraSettingsFragment>().first()
        val sound = fragment.findPreference<TwoStatePreference>("pref_camera_shuttersound_key")!!
        val was = sound.isChecked
        sound.performClick()
        // Sleeps in real time instead of idling the looper before the store is read.
        Thread.sleep(300)
        // AppInitializer returns the component it has already built, so this is the store the
        // fragment wrote to.
        val store = AppInitializer.getInstance(app).initializeComponent(PrefsDataStoreInitializer::class.java) as WrapPreferenceDataStore
        // The old value serves as the read's default, so a key that was never written fails the
        // check.
        assertEquals(!was, store.getBoolean("pref_camera_shuttersound_key", was))

        fragment.findPreference<androidx.preference.Preference>("pref_privacy_key")!!.performClick()
        // Idling the main looper lets the click's activity start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
