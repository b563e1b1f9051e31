package work.constraints;

import android.content.Context;

import work.constraints.c_2;

import d5.e_2;
import d5.f_2;
import d5.g_2;

import g5.p_2;

import x4.h_2;

/**
 * The controller for constraints.
 */
public class WorkConstraintsTracker implements d5.c_2.a_2 {

    /**
     * Log tag for the message naming the controller that constrains a work item.
     */
    public static final String d = h_2.e("WorkConstraintsTracker");

    /**
     * Lock held by every method that reads or changes the controllers' state.
     */
    public final Object c;

    public final c_2 a;
    public final d5.c_2<?>[] b;

    public WorkConstraintsTracker(
            Context context,
            j5.a_2 taskExecutor,
            c_2 callback) {

        // Translate to ApplicationContext instances.
        context = context.getApplicationContext();
        this.a = callback;
        // Array order decides which controller a() checks and reports first. All controllers share
        // the application context and the executor.
        b = new d5.c_2<?>[]{
                new d5.a_2(context, taskExecutor),
                new d5.b_2(context, taskExecutor),
                new d5.h_2(context, taskExecutor),
                new d5.d_2(context, taskExecutor),
                new g_2(context, taskExecutor),
                new f_2(context, taskExecutor),
                new e_2(context, taskExecutor)
        };

        c = new Object();
    }

    /**
     * @param workSpecId The work identifier to check
     * @return {@code true} if all constraint controllers do not constrain;
     * false otherwise
     */
    public boolean a(String workSpecId) {
        synchronized (c) {
            for (d5.c_2 controller : b) {
                Object value = controller.b;
                // A controller constrains only when it has a non-null value, that value counts as
                // constraining, and it tracks this id.
                if (value != null && controller.c(value) && controller.a.contains(workSpecId)) {
                    h_2.c().a(d,
                            String.format("Work %s constrained by %s", workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces the tracked work of every controller with the given list,
     * detaching this tracker while the controllers are updated.
     *
     * @param workSpecs The list of work being tracked
     */
    public void b(Iterable<p_2> workSpecs) {
        synchronized (c) {
            // Detach this tracker from every controller first, so the tracked work is replaced
            // while no controller points back here.
            for (d5.c_2 controller : b) {
                if (controller.d != null) {
                    controller.d = null;
                    controller.e(null, controller.b);
                }
            }

            for (d5.c_2<?> controller : b) {
                controller.d(workSpecs);
            }

            // Reattach afterwards, handing each controller's current value to e().
            for (d5.c_2 controller : b) {
                if (controller.d != this) {
                    controller.d = this;
                    controller.e(this, controller.b);
                }
            }
        }
    }

    /**
     * Clears the tracked work of every controller.
     */
    public void c() {
        synchronized (c) {
            for (d5.c_2 controller : b) {
                // Controllers with no tracked work are skipped, so they get no call.
                if (!controller.a.isEmpty()) {
                    controller.a.clear();
                    controller.c.b(controller);
                }
            }
        }
    }
}
