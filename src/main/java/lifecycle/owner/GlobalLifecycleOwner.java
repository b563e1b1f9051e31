/*
 * Singleton lifecycle owner whose getLifecycle returns the shared GlobalLifecycle.INSTANCE to
 * every caller.
 */
package lifecycle.owner;

public final class GlobalLifecycleOwner implements androidx.lifecycle.LifecycleOwner {
    public static final GlobalLifecycleOwner INSTANCE = new GlobalLifecycleOwner();

    @Override
    public final androidx.lifecycle.Lifecycle getLifecycle() {
        return GlobalLifecycle.INSTANCE;
    }
}
