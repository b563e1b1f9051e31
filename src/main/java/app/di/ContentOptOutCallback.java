/*
 * Reads the "content_vertical_opted_out" entry of a consent map and stores it in the OptOutStore
 * as a boolean. A missing entry, or any value other than "true" in any letter case, stores false.
 */
package app.di;

import java.util.Map;

import consent.OptOutStore;

public final class ContentOptOutCallback implements ConsentCallback {
    public OptOutStore store;

    public ContentOptOutCallback(OptOutStore store) {
        this.store = store;
    }

    @Override
    public final void applyOptOut(Map<String, String> map) {
        boolean optedOut = Boolean.parseBoolean(map.get("content_vertical_opted_out"));
        store.setOptedOut(optedOut);
    }
}
