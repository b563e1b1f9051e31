package app.crop;

import android.graphics.RectF;

/**
 * Shared starting rects of the editor geometry. Callers copy them (new RectF(...)) and never
 * change them.
 */
public final class CanvasGeometry {
    /** A rect that has no size yet. */
    public static final RectF DEFAULT_RECT = new RectF(0f, 0f, 0f, 0f);
    /** The rects of an editor core before its first layout. */
    public static final RectF INITIAL_RECT = new RectF(0f, 0f, 0f, 0f);
    /** Marks a rect that has not been set. */
    public static final RectF UNSET_RECT = new RectF(-1f, -1f, -1f, -1f);

    private CanvasGeometry() {
    }
}
