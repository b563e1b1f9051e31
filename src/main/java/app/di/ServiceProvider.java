/*
 * Provider whose get() builds one of three results, chosen by kind. Kind 0, made by create(),
 * yields a listener-binding set that is empty unless a JSON config is present. Kind 1 chooses
 * between two ContentRenderer providers by request format. Kind 2 and any other value build a
 * LayoutInfo from a context and request params. The meaning of first, second and source depends on
 * the kind.
 */
package app.di;

import android.content.Context;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class ServiceProvider implements Provider {
    // Selects which binding get() provides.
    public final int kind;
    /**
     * Typed Object because the ModuleHost constructor stores a ModuleHost here; kinds 0 and 1 cast
     * it back to InstanceProvider.
     */
    public final Object source;
    public final InstanceProvider first;
    public final InstanceProvider second;

    public ServiceProvider(InstanceProvider first, InstanceProvider second, InstanceProvider source, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.source = source;
    }

    public static ServiceProvider create(InstanceProvider first, InstanceProvider second, InstanceProvider source) {
        return new ServiceProvider(first, second, source, 0);
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                ServiceClient client = (ServiceClient) first.get();
                Executor executor = (Executor) second.get();
                // Only the presence of the JSON config matters, not its contents. Null gives an
                // empty set; anything else gives one binding of client and executor.
                boolean isEnabled = ((JSONObject) ((InstanceProvider) source).get()) != null;
                Set fInstance = !isEnabled ? Collections.emptySet()
                        : Collections.singleton(new ListenerBinding<>(client, executor));
                Objects.requireNonNull(fInstance, "Cannot return null from a non-@Nullable @Provides method");
                return fInstance;
            }
            case 1: {
                InstanceProvider primary = first;
                InstanceProvider stun = second;
                RequestParams config = (RequestParams) ((InstanceProvider) source).get();
                ContentRenderer p;
                // Indexes FormatMapping.TABLE with the format value minus one, so a value of 0
                // would index -1 and throw. A table entry of 1 selects first; every other entry
                // selects second.
                switch (FormatMapping.TABLE[config.format.value - 1]) {
                    case 1:
                        p = (ContentRenderer) primary.get();
                        break;
                    default:
                        p = (ContentRenderer) stun.get();
                }
                Objects.requireNonNull(p, "Cannot return null from a non-@Nullable @Provides method");
                return p;
            }
            // Reached for kind 2 and any other unmatched kind. It reads only first and second.
            default:
                Context context = (Context) first.get();
                RequestParams analyticsConfig = (RequestParams) second.get();
                return new LayoutInfo(context, analyticsConfig.layout);
        }
    }

    /**
     * Always sets kind 2, which selects the LayoutInfo branch of get().
     */
    public ServiceProvider(ModuleHost srcContainer, InstanceProvider first, InstanceProvider second) {
        this.kind = 2;
        this.source = srcContainer;
        this.first = first;
        this.second = second;
    }
}
