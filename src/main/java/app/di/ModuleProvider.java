/*
 * Builds one of two objects on each get call from two injected providers and returns it without
 * caching. Kind 0 combines a Context and an EngagementConfig into ContextSettings. Any other kind
 * asks SignalModule for a signal set built from a clock and an executor. What each
 * InstanceProvider must supply therefore depends on kind.
 */
package app.di;

import android.content.Context;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import modules.ContextModule;
import signals.SignalModule;

public final class ModuleProvider implements Provider {

    /**
     * Supplies a Context for kind 0 and an AdClock for any other kind.
     */
    public final InstanceProvider contextProvider;
    /**
     * Supplies an EngagementConfig for kind 0 and an Executor for any other kind.
     */
    public final InstanceProvider configProvider;
    public final int kind;
    public final Object moduleInstance;


    public ModuleProvider(Object moduleInstance, InstanceProvider contextProvider, InstanceProvider configProvider, int kind) {
        this.kind = kind;
        this.moduleInstance = moduleInstance;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    /**
     * Kind 1 routes get to the signal-set branch, so context must yield an AdClock and config an
     * Executor.
     */
    public static ModuleProvider createSetProvider(SignalModule module, InstanceProvider context, InstanceProvider config) {
        return new ModuleProvider(module, context, config, 1);
    }

    /**
     * Kind 0 routes get to the ContextSettings branch, which takes only the type from the
     * engagement config.
     */
    public static ModuleProvider createContextProvider(ContextModule module, InstanceProvider context, InstanceProvider engagementType) {
        return new ModuleProvider(module, context, engagementType, 0);
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.contextProvider.get();
                EngagementConfig engagementType = (EngagementConfig) this.configProvider.get();
                return new ContextSettings(context, engagementType.type);
            default:
                AdClock clock = (AdClock) this.contextProvider.get();
                Executor blockingExecutor = (Executor) this.configProvider.get();
                Set signalSet = SignalModule.provideSignals(clock, blockingExecutor);
                // A null set from the module fails here with this message instead of being handed
                // to the caller.
                Objects.requireNonNull(signalSet, "Cannot return null from a non-@Nullable @Provides method");
                return signalSet;
        }
    }
}
