/*
 * Turns one source provider into a derived value chosen by kind. Kind 0 parses the source's
 * AdConfig.rawJson into a JSONObject, kind 1 wraps the source's set in a ViewStateEmitter, and 2
 * or any other value wraps it in a SwipeEmitter. The three static factories fix kind to 0, 1 or 2,
 * and get builds a new object on every call.
 */
package app.di;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderFactory implements Provider {
    public final int kind;
    public final ValueProvider source;

    public ProviderFactory(ValueProvider source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    public static ProviderFactory forViewStateEmitter(ValueProvider source) {
        return new ProviderFactory(source, 1);
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                {
                    // A null config throws NullPointerException on the field access, which the
                    // JSONException catch does not handle.
                    AdConfig config = (AdConfig) this.source.get();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(config.rawJson);
                    } catch (JSONException e) {
                        // Malformed JSON yields null.
                    }
                    return object;
                }
            case 1:
                return new ViewStateEmitter((Set) this.source.get());
            default:
                return new SwipeEmitter((Set) this.source.get());
        }
    }

    public static ProviderFactory forSwipeEmitter(ValueProvider source) {
        return new ProviderFactory(source, 2);
    }

    public static ProviderFactory forJsonObject(ValueProvider source) {
        return new ProviderFactory(source, 0);
    }
}
