package splits;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Whether required splits are missing: null until the first check in this process stores it.
 */
public final class SplitsState {
    public static final AtomicReference<Boolean> missingSplits = new AtomicReference<>();

    private SplitsState() {
    }
}
