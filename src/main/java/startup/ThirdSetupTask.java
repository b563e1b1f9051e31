/*
 * Names LutFilterConfigSyncInitializer as the component that SetupTask.execute passes to
 * androidx.startup, which needs ScreenSize.appContext to be filled first.
 */
package startup;

import androidx.startup.Initializer;

import com.fenvaro.camera.fa.startup.LutFilterConfigSyncInitializer;

import screen.ScreenSize;

/** Starts the LUT filter catalogue sync. */
public final class ThirdSetupTask extends SetupTask {
    public ThirdSetupTask(ScreenSize screenSize) {
        super(screenSize);
    }

    @Override
    protected Class<? extends Initializer<?>> component() {
        return LutFilterConfigSyncInitializer.class;
    }
}
