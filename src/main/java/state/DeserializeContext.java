package state;

import android.content.Context;

/**
 * What an element needs while it is read back from JSON: the context and the scale from the saved
 * canvas to the current one.
 */
public class DeserializeContext {
    public final Context context;
    public float scale = 1f;

    public DeserializeContext(Context context) {
        this.context = context;
    }
}
