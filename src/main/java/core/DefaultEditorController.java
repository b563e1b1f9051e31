/*
 * Pushes geometry from the rect-transform view into each layer of layerStack. Both handlers update
 * the layers first and redraw last.
 */
package core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.editor.EditorActions;
import app.editor.result.Layer;
import photo.editor.ui.RectTransformView;

/**
 * The editor core of the editor screen (and of a save): lays its layers out at the rects its
 * renderer gives and sends their requests to the screen.
 */
public class DefaultEditorController extends RectTransformView {

    public DefaultEditorController(Context context, EditorActions editor) {
        super(context, editor);
        this.filterDispatcher = editor;
    }

    @Override
    public void onRectsChanged(RectF bounds, RectF innerRect, RectF outerRect, boolean fullResolution) {
        canvasBounds.set(bounds);
        for (Layer layer : layerStack) {
            layer.applyTransform(false, 0, 0, bounds.width(), bounds.height(), new Matrix(), fullResolution);
            // Each layer gets its own RectF copies, so whatever a layer does to them cannot reach
            // the caller's rects or the next layer.
            layer.clipToBounds(new RectF(bounds), new RectF(innerRect), new RectF(outerRect), fullResolution);
        }
        invalidateView();
    }

    @Override
    public void applyRect(float scaleX, float scaleY, float offsetY, float offsetX, boolean isTransform) {
        // offsetY comes before offsetX in the parameters. The matrix scales first and then
        // translates, so boundsRect (0, 0, 100, 50) with scale 2 and offset (10, 5) becomes (10,
        // 5, 210, 105).
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(offsetX, offsetY);
        RectF mapped = new RectF(boundsRect);
        matrix.mapRect(mapped);
        for (Layer layer : layerStack) {
            layer.applyTransform(isTransform, mapped.left, mapped.top, mapped.right, mapped.bottom, matrix, false);
        }
        invalidateView();
    }
}
