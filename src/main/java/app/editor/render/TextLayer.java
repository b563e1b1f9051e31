package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;

import ar.selfie.beauty.camera.R;
import app.editor.result.CropCore;
import app.element.LayerItem;
import app.operation.EditOperation;

/**
 * The layer of one text: it holds the text item the text tool edits, placed at (positionX,
 * positionY) unless customPosition leaves it where the user put it.
 */
public class TextLayer extends EditorContext<LayerItem, Object> {
    public boolean customPosition = true;
    public float positionX;
    public float positionY;

    public TextLayer(Context context, CropCore editorView) {
        super(context, editorView);
    }

    public void attachItem(LayerItem item) {
        addElement(item);
        if (!customPosition) {
            item.translate((int) positionX, (int) positionY);
        }
    }

    @Override
    public void addElement(app.element.BaseElement element) {
        super.addElement(element);
        this.element = element;
        this.selectedElement = (LayerItem) element;
    }

    /** The text item of this layer (the last one added), or null. */
    public LayerItem getCurrentElement() {
        return layerElements.isEmpty() ? null : layerElements.get(layerElements.size() - 1);
    }

    /** Puts the item's look back from its style (when the text input is left). */
    public void restoreItem(LayerItem item) {
        if (item != null) {
            item.textColor = item.style.textColor;
            item.strokeColor = item.style.strokeColor;
            item.strokeWidth = item.style.strokeWidth;
            item.alignment = item.style.alignment;
            item.rebuildLayout();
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
        writer.beginObject();
        writer.name("LAYER").value("TextLayer");
        writer.name("WIDTH").value(bounds.width());
        writer.name("ELEMENTS");
        writer.beginArray();
        for (LayerItem item : layerElements) {
            if (item.itemType == LayerItem.TYPE_HINT) {
                continue; // a hint shows only while the text is typed
            }
            writer.beginObject();
            item.serialize(writer);
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getNameResId() {
        return R.string.editor_text;
    }
}
