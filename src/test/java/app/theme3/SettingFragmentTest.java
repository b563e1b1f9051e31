/*
 * Drives the settings screen's theme and slideshow rows through their dialogs. The theme choice
 * must reach the key_theme preference, AppCompat's night mode and DarkModeHelper. The slideshow
 * dialog must clamp its interval, clear loop when random order is set, and save and show the
 * chosen values.
 */
package app.theme3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.fenvaro.photos.gallery.common.widget.slider.SlideShowSettingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.SlideshowSettings;
import app.theme.DarkModeHelper;
import ar.selfie.beauty.camera.R;

/** The settings screen's theme and slideshow rows, through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private AppCompatActivity activity;
    private SettingFragment fragment;

    @Before
    public void setUp() {
        // Both singletons are cleared, so each test reads its settings fresh rather than from an
        // earlier test.
        SlideshowSettings.instance = null;
        DarkModeHelper.Companion.setInstance(null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new SettingFragment();
        // commitNow attaches the fragment synchronously, so requireView works immediately.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void themeDialogStoresTheChoiceAndSwitchesNightMode() {
        fragment.requireView().findViewById(R.id.setting_theme_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The third radio button stores theme value 1, which goes with MODE_NIGHT_YES.
        dialog.findViewById(R.id.dialog_setting_radio3).performClick();
        dialog.findViewById(R.id.dialog_setting_ok).performClick();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_theme", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, DarkModeHelper.Companion.getInstance().getMode());
        // The default night mode is static and would carry into later tests, so it is reset.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void slideshowDialogKeepsTheIntervalInRangeAndSavesTheChoices() {
        fragment.requireView().findViewById(R.id.setting_slide_show_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText interval = dialog.findViewById(R.id.cgallery_slide_show_time_input);
        // An out-of-range 120 is replaced in the field at once with 3; 7 is then accepted.
        interval.setText("120");
        assertEquals("3", interval.getText().toString());
        interval.setText("7");

        // Random order turns loop off.
        SlideShowSettingView loop = dialog.findViewById(R.id.cgallery_slide_show_loop);
        toggle(loop);
        assertTrue(loop.isCheck());
        toggle(dialog.findViewById(R.id.cgallery_slide_show_random_order));
        assertFalse(loop.isCheck());

        dialog.findViewById(R.id.cgallery_slide_show_confirm).performClick();
        // The fallback 3 matters only if the key is missing; the stored 7 must be read.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key-interval-time", 3));
        assertTrue(SlideshowSettings.getInstance(activity).randomOrder);
        // The row's label shows the saved interval in seconds.
        assertEquals("7s", ((TextView) fragment.requireView().findViewById(R.id.setting_slide_show_content)).getText().toString());
    }

    /**
     * The switch is the second child of SlideShowSettingView; clicking it flips the option as a
     * user's tap would.
     */
    private static void toggle(SlideShowSettingView view) {
        SwitchCompat switchView = (SwitchCompat) view.getChildAt(1);
        switchView.performClick();
    }
}
