/*
 * Names PrefsDataStoreInitializer as the component that SetupTask.execute starts, so
 * ScreenSize.appContext must be set before execute is called.
 */
package startup;

import androidx.startup.Initializer;

import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer;

import screen.ScreenSize;

/** Starts the camera's preference store. */
public final class FirstSetupTask extends SetupTask {
    public FirstSetupTask(ScreenSize screenSize) {
        super(screenSize);
    }

    @Override
    protected Class<? extends Initializer<?>> component() {
        return PrefsDataStoreInitializer.class;
    }
}
