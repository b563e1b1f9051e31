package camera;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera sensor (part of {@link CameraDevice}): the picture and preview sizes it reports, in the 1:1, 4:3,
 * 16:9 and 2:1 (full-screen) ratios a phone's camera has, and its focus (auto focus on one area). Robolectric's camera
 * reports one size only and no focus areas.
 */
@Implements(Camera.class)
public class ShadowCameraSensor extends ShadowCamera {
    private static final String SIZES = "1280x1280,1280x960,1280x720,1280x640,960x960,640x480,640x360";

    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (!SIZES.equals(p.get("picture-size-values"))) {
            p.set("picture-size-values", SIZES);
            p.set("preview-size-values", SIZES);
            p.set("focus-mode-values", "auto,continuous-picture");
            p.set("max-num-focus-areas", "1");
        }
        return p;
    }
}
