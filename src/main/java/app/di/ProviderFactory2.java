/*
 * Each get call builds a new component around one value from the delegate, choosing its type by
 * kind: 0 gives SetBackedComponent, 1 DependentComponent, 2 ConfiguredComponent and any other kind
 * ContextBoundComponent. The delegate must supply the type that the kind expects.
 */
package app.di;

import android.content.Context;

import java.util.Set;

public final class ProviderFactory2 implements Provider {

    public final InstanceProvider delegate;
    public final int kind;

    public ProviderFactory2(InstanceProvider delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Uses kind 2, so get returns a ConfiguredComponent and the delegate must supply a
     * ComponentConfig.
     */
    public static ProviderFactory2 createSetWrapper(InstanceProvider delegate) {
        return new ProviderFactory2(delegate, 2);
    }

    /**
     * Uses kind 0, so get returns a SetBackedComponent and the delegate must supply a Set.
     */
    public static ProviderFactory2 createListWrapper(InstanceProvider delegate) {
        return new ProviderFactory2(delegate, 0);
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Set capabilities = (Set) this.delegate.get();
                return new SetBackedComponent(capabilities);
            case 1:
                ComponentDependency next = (ComponentDependency) this.delegate.get();
                return new DependentComponent(next);
            case 2:
                ComponentConfig config = (ComponentConfig) this.delegate.get();
                return new ConfiguredComponent(config);
            default:
                Context context = (Context) this.delegate.get();
                return new ContextBoundComponent(context);
        }
    }
}
