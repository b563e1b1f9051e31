/*
 * Builds one of three objects in get, chosen by the kind fixed at construction: a HostLoader, a
 * TrackerService, or a listener set from ListenerSetModule. Each call builds anew from the input
 * sources.
 */
package app.di;

import bindings.ListenerSetModule;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public final class CombinedFactory implements SourceFactory {
    public final int kind;
    /**
     * Typed Object because it holds an InstanceSource for kinds 0 and 1, but the ListenerSetModule
     * for kind 2.
     */
    public final Object source;
    public final InstanceSource first;
    public final InstanceSource second;

    public CombinedFactory(InstanceSource first, InstanceSource second, InstanceSource third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.source = third;
    }

    public static CombinedFactory create(InstanceSource first, InstanceSource second, InstanceSource third) {
        return new CombinedFactory(first, second, third, 0);
    }

    @Override
    public final Object get() {
        // Any kind other than 0 or 1 takes the default branch, which calls the static provider
        // with the first two sources and throws NullPointerException if the provider returns null.
        switch (this.kind) {
            case 0: {
                ResponseInfo responseInfo = (ResponseInfo) this.first.get();
                HostBridge host = (HostBridge) this.second.get();
                Executor executor = (Executor) ((InstanceSource) this.source).get();
                return new HostLoader(responseInfo.payload, host, executor);
            }
            case 1: {
                TrackerStore store = (TrackerStore) this.first.get();
                TrackerClient client = (TrackerClient) this.second.get();
                TrackerSettings settings = (TrackerSettings) ((InstanceSource) this.source).get();
                return new TrackerService(store, client, settings);
            }
            default: {
                Set set = ListenerSetModule.provideListenerSet((ListenerRegistry) this.first.get(), (Executor) this.second.get());
                Objects.requireNonNull(set, "Cannot return null from a non-@Nullable @Provides method");
                return set;
            }
        }
    }

    public CombinedFactory(ListenerSetModule source, InstanceSource first, InstanceSource second) {
        this.kind = 2;
        this.source = source;
        this.first = first;
        this.second = second;
    }
}
