/*
 * Provider whose get() switches on kind. Kind 0 returns a new SessionCache on each call; any other
 * value returns the string from SystemInfo.read(), and a null result throws NullPointerException.
 */
package app.di;

import java.util.Objects;

import services.Registry;

import util.SystemInfo;

public final class KindProvider implements Provider {
    public final int kind;
    public KindProvider(int kind) { this.kind = kind; }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new SessionCache();
            default:
                {
                    SystemInfo info = Registry.INSTANCE.systemInfo;
                    String value = SystemInfo.read();
                    Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
                    return value;
                }
        }
    }
}
