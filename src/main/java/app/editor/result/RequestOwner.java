package app.editor.result;

import app.bitmap.PooledBitmap;

/**
 * Receives what a request it made has produced (a PooledBitmap for bitmap requests), on the main
 * thread.
 */
public interface RequestOwner {
    void onBitmapLoaded(Object result);

    default void onLoadFailed() {
    }

    /** Shows a copy of a bitmap taken back from the history (undo, redo, cancel). */
    default void restore(PooledBitmap bitmap) {
        PooledBitmap copy = new PooledBitmap(bitmap.source, bitmap.uri);
        copy.bitmap = bitmap.getCopy();
        copy.histogram = bitmap.histogram;
        onBitmapLoaded(copy);
    }

    /** Undo went back past a step this owner made: what the step added is taken back. */
    default void onStepUndone(PooledBitmap step) {
    }
}
