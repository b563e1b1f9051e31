/*
 * Names WorkManagerInitializer as the component that SetupTask.execute starts, which needs
 * ScreenSize.appContext to be set first.
 */
package startup;

import androidx.startup.Initializer;

import com.fenvaro.camera.fa.startup.WorkManagerInitializer;

import screen.ScreenSize;

/** Starts WorkManager. */
public final class SecondSetupTask extends SetupTask {
    public SecondSetupTask(ScreenSize screenSize) {
        super(screenSize);
    }

    @Override
    protected Class<? extends Initializer<?>> component() {
        return WorkManagerInitializer.class;
    }
}
