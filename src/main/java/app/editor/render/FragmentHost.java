/*
 * Keeps the cutout tool's element as this layer's active element: adding one makes it both the
 * tracked element and the selected one, touches go to it only while the layer is visible, and
 * drawing is skipped while hidden.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;

import ar.selfie.beauty.camera.R;
import app.editor.result.CropCore;
import app.element.BaseElement;
import app.operation.EditOperation;

/**
 * The layer the cutout tool works in: it holds the cutout element (element) over the picture;
 * mode is the cutout tool's step (4 preview, 8 editing).
 */
public class FragmentHost extends EditorContext<BaseElement, Object> {

    public FragmentHost(Context context, CropCore editorView) {
        super(context, editorView);
    }

    @Override
    public void addElement(BaseElement element) {
        // Both fields point at the latest added element, so touches and selection follow whichever
        // cutout was added last.
        super.addElement(element);
        this.element = element;
        this.selectedElement = element;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        // Returns false when the layer is hidden or has no element, so the touch goes on to the
        // layers below.
        return visible && element != null && element.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // A hidden layer draws nothing at all.
        if (visible) {
            super.draw(canvas);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onPointerUp(MotionEvent event) {
    }

    @Override
    public EditOperation createOperation() {
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
    }

    @Override
    public int getNameResId() {
        return R.string.editor_cutout;
    }
}
