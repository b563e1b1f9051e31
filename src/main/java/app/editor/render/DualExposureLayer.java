/*
 * Keeps the dual-exposure elements in add order and tracks one current element. Adding an element
 * makes it both current and selected, then tells the listener. Removing the current element falls
 * back to the last one left. While editing is on, touches go only to that element. Serializing
 * writes the layer type, its width and each element in turn.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import app.editor.result.CropCore;
import app.element.BaseElement;
import app.element.DualExposureElement;
import app.operation.EditOperation;
import app.sticker.StickerData;

/**
 * The layer of the dual-exposure tool: the stickers blended over the picture, one element each;
 * while editing, touches go to the current element (move, scale, erase its mask).
 */
public class DualExposureLayer extends EditorContext<DualExposureElement, Object> {
    /** Hears which element the layer works on. */
    public interface EditorViewListener {
        void onElementChanged(DualExposureElement element);
    }

    public final List<StickerData> stickers = new ArrayList<>();
    public final List<DualExposureElement> elements = layerElements;
    public DualExposureElement currentElement;
    /** Whether adding a sticker is recorded as an operation of its own (so it loads its picture). */
    public boolean recordable = true;
    public boolean editing;
    public EditorViewListener listener;

    public DualExposureLayer(Context context, CropCore editorView) {
        super(context, editorView);
    }

    @Override
    public void addElement(BaseElement element) {
        super.addElement(element);
        // The cast throws ClassCastException for any element that is not a DualExposureElement.
        // Setting selectedElement as well keeps the base class's touch dispatch aimed at the same
        // element.
        currentElement = (DualExposureElement) element;
        selectedElement = currentElement;
        if (listener != null) {
            listener.onElementChanged(currentElement);
        }
    }

    @Override
    public void removeElement(BaseElement element) {
        // The base call already clears selectedElement, but currentElement is tracked apart from
        // it. It falls back to the most recently added element still present, or null once the
        // list is empty. The listener is not told of this change.
        super.removeElement(element);
        if (currentElement == element) {
            currentElement = layerElements.isEmpty() ? null : layerElements.get(layerElements.size() - 1);
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        requestRedraw();
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        // This never falls back to the base handle check. When editing is off or no element is
        // current, it returns false, so the layer's own gestures take the touch.
        return editing && currentElement != null && currentElement.onTouchEvent(event);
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
        writer.name("LAYER").value("DualExposureLayer");
        writer.name("WIDTH").value(bounds.width());
        writer.name("ELEMENTS");
        writer.beginArray();
        // There is no beginObject/endObject here: each element writes its complete object into the
        // array itself.
        for (DualExposureElement element : layerElements) {
            element.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getNameResId() {
        return R.string.editor_dual_exposure;
    }
}
