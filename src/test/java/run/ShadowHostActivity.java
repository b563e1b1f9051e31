package run;

import android.app.Activity;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * What an activity asks of the system that the host carries out ({@link Host#recreate}, {@link Host#reenter}):
 * to be recreated (its own recreate(), AppCompat's on a night-mode change), noted once however often asked, as the
 * system relaunches it once (Robolectric's own posts one ActivityController.recreate per request, which throws in the
 * start command's host: no view root); and to leave through its return transition (finishAfterTransition), which the
 * system plays back to the activity below.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
    static final Set<Activity> recreating = Collections.newSetFromMap(new WeakHashMap<>());
    static final Set<Activity> returning = Collections.newSetFromMap(new WeakHashMap<>());
    @RealObject private Activity self;

    @Implementation
    protected void recreate() {
        recreating.add(self);
    }

    @Implementation
    protected void finishAfterTransition() {
        returning.add(self);
        self.finish();
    }
}
