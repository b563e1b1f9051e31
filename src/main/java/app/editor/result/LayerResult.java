package app.editor.result;

import app.bitmap.PooledBitmap;

/**
 * The picture one element of a layer got.
 */
public class LayerResult {
    public final Object element;
    public final PooledBitmap bitmap;

    public LayerResult(Object element, PooledBitmap bitmap) {
        this.element = element;
        this.bitmap = bitmap;
    }
}
