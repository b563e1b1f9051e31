package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import app.callbacks.RefreshCallback;
import app.editor.result.CropCore;
import app.element.BaseElement;
import app.operation.EditOperation;
import app.sticker.StickerData;

/**
 * The sticker layer: its stickers are elements; the selected one is shown with a highlight whose
 * alpha fades in when it is picked. A touch on a sticker selects it (a drag moves it, its corners
 * delete or scale and turn it) and tells the refresh callback (the sticker panel makes room).
 */
public class StickerEditor extends EditorContext<BaseElement, Object> {
    public final Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean animating;
    public boolean fading;
    public final List<StickerData> stickers = new ArrayList<>();
    /** Whether adding a sticker is recorded as an operation of its own (so it loads its picture). */
    public boolean recordable = true;
    /** New stickers are centred on the canvas, or else put at (defaultX, defaultY). */
    public boolean autoPosition = true;
    public float defaultX;
    public float defaultY;
    public RefreshCallback refreshCallback;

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

    /** The added sticker is the selected one. */
    @Override
    public void addElement(BaseElement element) {
        super.addElement(element);
        if (selectedElement != null) {
            selectedElement.setState(BaseElement.STATE_NORMAL);
        }
        selectedElement = element;
        element.setState(BaseElement.STATE_SELECTED);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        BaseElement hit = findElement(event.getX(), event.getY());
        if (hit != null) {
            if (selectedElement != null) {
                selectedElement.setState(BaseElement.STATE_NORMAL);
            }
            selectedElement = hit;
            hit.setState(BaseElement.STATE_SELECTED);
            if (refreshCallback != null) {
                refreshCallback.onRefresh();
            }
        }
        return super.onDown(event);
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
        writer.name("WIDTH").value(bounds.width());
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
