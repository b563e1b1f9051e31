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
 * The layer of the draw tool: it holds the brush elements and, while drawing is on, gives the
 * touches to the selected one instead of moving it.
 */
public class DrawingTool extends EditorContext<BaseElement, Object> {
    public boolean drawEnabled;
    /** Set when the brush element gets a border (collage modes). */
    public boolean active;

    public DrawingTool(Context context, CropCore editorView) {
        super(context, editorView);
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    @Override
    public void addElement(BaseElement element) {
        super.addElement(element);
        selectedElement = element;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        if (drawEnabled && selectedElement != null) {
            return selectedElement.onTouchEvent(event);
        }
        return super.interceptTouch(event);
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
        writer.beginObject();
        writer.name("LAYER").value("DrawingLayer");
        writer.name("WIDTH").value(bounds.width());
        writer.name("ELEMENTS");
        writer.beginArray();
        for (BaseElement element : layerElements) {
            // The brush element writes its own object.
            element.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getNameResId() {
        return R.string.editor_draw;
    }
}
