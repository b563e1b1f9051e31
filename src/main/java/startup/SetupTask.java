package startup;

import androidx.startup.AppInitializer;
import androidx.startup.Initializer;

import screen.ScreenSize;

/**
 * One start-up step of the app: it starts one component of the camera through androidx.startup,
 * on the application context that ScreenSize holds. A component already started is not started
 * again.
 */
public abstract class SetupTask {
    protected final ScreenSize screenSize;

    protected SetupTask(ScreenSize screenSize) {
        this.screenSize = screenSize;
    }

    protected abstract Class<? extends Initializer<?>> component();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute() {
        AppInitializer.getInstance(ScreenSize.appContext).initializeComponent((Class) component());
    }
}
