/*
 * Free-crop layer that draws nothing, reports every pointer-down as unhandled, builds no edit
 * operation and writes nothing when serialized; only its display name carries content.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import ar.selfie.beauty.camera.R;

import app.operation.EditOperation;
import app.editor.result.CropCore;
import app.element.BlankElement;

public class CropFreeLayer extends EditorContext<BlankElement, Void> {

    public CropFreeLayer(Context context, CropCore cropView) {
        super(context, cropView);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        // Returning false reports the touch as not consumed by this layer.
        return false;
    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    @Override
    public EditOperation createOperation() {
        // Callers get null here, so no edit operation comes from this layer.
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) {

    }

    @Override
    public int getNameResId() {
        return R.string.imgprocs_cropFree;
    }
}
