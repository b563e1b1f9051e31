/*
 * Covers the three ways the launch screen starts. On a first run, privacy consent is needed before
 * the start button works. A later run opens the camera activity on a timer. A launcher intent that
 * only brings the task forward closes the splash. The is_splash_show_again preference picks
 * between the first two, and tapping start clears it.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.fenvaro.camera.fa.CameraActivity;
import com.fenvaro.camera14.LaunchActivity;
import net.fenvaro.android.xmlparser.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ar.selfie.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Defaults to true, so a missing key reads as a first run.
     */
    private static boolean showAgain() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("is_splash_show_again", true);
    }

    @Test
    public void firstRunConsentEnablesStartAndOpensMain() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        CheckBox box = splash.findViewById(R.id.cb_privacy);
        // Start stays disabled until consent is given.
        assertFalse(splash.findViewById(R.id.btn_start).isEnabled());

        // The policy link opens PrivacyActivity with the accept/decline choice; accepting ticks the box.
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacyIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        privacy.findViewById(R.id.privacy_accept).performClick();
        assertTrue(privacy.isFinishing());
        Intent result = shadowOf(privacy).getResultIntent();
        // Hands the privacy screen's result intent back to the splash, which ticks the box and
        // enables start.
        shadowOf(splash).receiveResult(privacyIntent, Activity.RESULT_OK, result);
        assertTrue(box.isChecked());
        assertTrue(splash.findViewById(R.id.btn_start).isEnabled());

        splash.findViewById(R.id.btn_start).performClick();
        // Starting clears the flag, so the next launch takes the timed path.
        assertFalse(showAgain());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunTimedSplashOpensMainWhenTheTimerEnds() {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("is_splash_show_again", false).commit();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity splash = controller.get();
        // The timed layout has no start button.
        assertNull(splash.findViewById(R.id.btn_start));
        assertTrue(splash.timerStarted);

        // In main-looper time, nothing is started at 3000 ms and the camera activity is started by
        // 3600 ms, so the timer's delay lies above 3000 ms and at most 3600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(CameraActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherIntentBringingTheTaskForwardClosesTheSplash() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create() runs: the splash finishes there and starts no activity.
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, intent).create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
