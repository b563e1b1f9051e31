package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;

import ar.selfie.beauty.camera.R;
import app.editor.result.CropCore;
import app.element.BaseElement;
import app.operation.EditOperation;

/**
 * The sticker layer: its stickers are elements; the selected one is shown with a highlight whose
 * alpha fades in when it is picked.
 */
public class StickerEditor extends EditorContext<BaseElement, Object> {
    public final Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean animating;
    public boolean fading;

    public StickerEditor(Context context, CropCore editorView) {
        super(context, editorView);
        highlight.setColor(Color.WHITE);
        highlight.setAlpha(40);
        multiSelect = false;
    }

    /** Adds a text sticker and selects it. */
    public app.element.LayerItem addText(String text) {
        app.element.LayerItem item = new app.element.LayerItem(this);
        item.append(text);
        addElement(item);
        selectedElement = item;
        return item;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (selectedElement != null) {
            RectF rect = selectedElement.mappedRect;
            canvas.drawRect(rect, highlight);
        }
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
        writer.name("LAYER").value("StickerLayer");
        writer.name("ELEMENTS");
        writer.beginArray();
        for (BaseElement element : layerElements) {
            writer.beginObject();
            element.serialize(writer);
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getNameResId() {
        return R.string.fenvaro_stickers;
    }
}
