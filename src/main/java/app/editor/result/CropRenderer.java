package app.editor.result;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Where an editor core's layers end up: the editor view on screen, or the full-size bitmap of a
 * save. The core reports size changes of the picture and asks for the final bitmap.
 */
public interface CropRenderer<T> {
    /** The picture's rect (inner) or the canvas rect (bounds) changed. */
    void onRectChanged(RectF inner, RectF bounds, boolean fullResolution);

    /** The content changed and should be drawn again. */
    void onEditorInvalid();

    /** Lays the core out at the renderer's size. */
    void requestLayout();

    Bitmap getFinalBitmap();

    void release();

    /** Gets ready to render the final bitmap (getFinalBitmap renders it). */
    default void prepareFinalBitmap() {
    }

    default void releaseFinalBitmap() {
        release();
    }

    /** The crop changed: rect inside bounds. */
    default void updateCrop(RectF rect, RectF bounds, boolean fullResolution) {
        onRectChanged(rect, bounds, fullResolution);
    }
}
