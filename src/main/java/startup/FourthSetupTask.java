/*
 * Names AdornsConfigSyncInitializer as the component that SetupTask.execute hands to
 * androidx.startup, so ScreenSize.appContext must already be set.
 */
package startup;

import androidx.startup.Initializer;

import com.fenvaro.camera.fa.startup.AdornsConfigSyncInitializer;

import screen.ScreenSize;

/** Starts the adorn (sticker effect) catalogue sync. */
public final class FourthSetupTask extends SetupTask {
    public FourthSetupTask(ScreenSize screenSize) {
        super(screenSize);
    }

    @Override
    protected Class<? extends Initializer<?>> component() {
        return AdornsConfigSyncInitializer.class;
    }
}
