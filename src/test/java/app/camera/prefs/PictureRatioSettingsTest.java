/*
 * Builds the top-menu PreferenceGroup from R.xml.photo_menu_preferences through
 * PictureRatioSettings for camera 0 or 1 and a hand-made CameraCapabilities, then checks what it
 * kept. The ratio list must hold one size per aspect ratio, with its icon and a persist key per
 * camera; the flash rows depend on the camera index and on whether TORCH is among the flash modes.
 */
package app.camera.prefs;

import static org.junit.Assert.*;

import android.app.Application;
import ar.selfie.beauty.camera.R;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.SizeUtils;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import androidx.preference.PreferenceDataStore;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera's top menu for one camera: picture ratios from its sizes, flash entries from its flash. */
@RunWith(RobolectricTestRunner.class)
public class PictureRatioSettingsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * An empty PreferenceDataStore subclass is enough, as the tests only read the built group.
     */
    final PictureRatioSettings settings = new PictureRatioSettings(new PreferenceDataStore() { }, app);

    private CameraCapabilities caps(CameraCapabilities.FlashMode... flash) {
        CameraCapabilities caps = new CameraCapabilities(new CameraCapabilities.CapabilitiesBuilder());
        // The six sizes fall into three ratios: four at 4:3, 1280x720 at 16:9 and 960x960 at 1:1.
        caps.supportedPhotoSizes.addAll(Arrays.asList(new SizeUtils(4000, 3000), new SizeUtils(1280, 960),
                new SizeUtils(1280, 720), new SizeUtils(960, 960), new SizeUtils(640, 480), new SizeUtils(1440, 1080)));
        caps.supportedFlashModes.addAll(Arrays.asList(flash));
        return caps;
    }

    @Test public void eachRatioOffersItsSmallestSizeWithinTheCap() {
        PreferenceGroup group = settings.getPreferenceGroup(R.xml.photo_menu_preferences, 1, caps(CameraCapabilities.FlashMode.OFF));
        IconListPreference ratio = (IconListPreference) (Object) group.findPreference("pref_camera_picture_ratio_key");
        // Of the four 4:3 sizes, 640x480 is the smallest and is the one offered; the ratios come
        // out as 4:3, 16:9, then 1:1.
        assertEquals(Arrays.asList("640x480", "1280x720", "960x960"), Arrays.asList(ratio.entryValues).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        assertArrayEquals(new int[]{R.mipmap.home_ic_3_4, R.mipmap.home_ic_9_16, R.mipmap.home_ic_1_1}, ratio.iconResIds);
        // The persist key ends in the camera index passed in, here 1.
        assertEquals("pref_camera_picture_ratio_key_1", ratio.getPersistKey());
    }

    @Test public void flashEntriesFollowTheCameraAndItsFlash() {
        PreferenceGroup back = settings.getPreferenceGroup(R.xml.photo_menu_preferences, 0, caps(CameraCapabilities.FlashMode.OFF));
        // Camera 0 with only OFF gets no flash row of either kind.
        assertNull(back.findPreference("pref_camera_flash_mode_key"));
        assertNull(back.findPreference("pref_camera_front_flash_mode_key"));
        PreferenceGroup backWithTorch = settings.getPreferenceGroup(R.xml.photo_menu_preferences, 0,
                caps(CameraCapabilities.FlashMode.OFF, CameraCapabilities.FlashMode.TORCH));
        // Adding TORCH brings the back flash row, still without the front one.
        assertNotNull(backWithTorch.findPreference("pref_camera_flash_mode_key"));
        assertNull(backWithTorch.findPreference("pref_camera_front_flash_mode_key"));
        PreferenceGroup front = settings.getPreferenceGroup(R.xml.photo_menu_preferences, 1, caps(CameraCapabilities.FlashMode.OFF));
        // Camera 1 gets the front flash row even with only OFF, and keeps the guide-line row.
        assertNotNull(front.findPreference("pref_camera_front_flash_mode_key"));
        assertNull(front.findPreference("pref_camera_flash_mode_key"));
        assertNotNull(front.findPreference("pref_camera_guide_line_key"));
    }
}
