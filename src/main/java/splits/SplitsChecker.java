package splits;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the missing-splits check works with: the app, the process runtime, the component switch
 * and the shared result.
 */
public final class SplitsChecker {
    public static final SplitsLogger logger = new SplitsLogger("SplitsChecker");

    public final Context context;
    public final Runtime runtime;
    public final ComponentDisabler componentDisabler;
    public final AtomicReference<Boolean> missingSplits;

    public SplitsChecker(Context context, Runtime runtime, ComponentDisabler componentDisabler,
                         AtomicReference<Boolean> missingSplits) {
        this.context = context;
        this.runtime = runtime;
        this.componentDisabler = componentDisabler;
        this.missingSplits = missingSplits;
    }

    /** The app's own tasks, or none when the activity manager can't be had. */
    public List<ActivityManager.AppTask> listAppTasks() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return Collections.emptyList();
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        return tasks == null ? Collections.<ActivityManager.AppTask>emptyList() : tasks;
    }
}
