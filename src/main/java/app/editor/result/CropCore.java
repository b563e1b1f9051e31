package app.editor.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import app.bitmap.BitmapCache;
import app.editor.EditorActions;
import app.editor.render.BaseImageView;
import app.editor.render.EditorContext;
import app.operation.EditOperation;

/**
 * The editor core: the stack of layers that make the picture, drawn into its renderer (the
 * editor view, or the bitmap of a save). Requests of its layers go to the filter dispatcher (the
 * editor screen, which hands them to the processing service).
 */
public abstract class CropCore implements LayerStack.LayerListener {
    public final Context context;
    public final LayerStack layerStack = new LayerStack();
    public CropRenderer renderer;
    public EditorActions filterDispatcher;
    /** The pictures' histories, by Uri. */
    public BitmapCache holderCache;
    /** The view that shows this core on screen, if any. */
    public View hostView;
    /** Set once an edit has been applied to the picture. */
    public boolean applied;
    /** Cleared to stop layers from loading their pictures. */
    public boolean loadEnabled = true;
    public final RectF canvasBounds = new RectF();

    public CropCore(Context context) {
        this.context = context;
        layerStack.listeners.add(this);
    }

    public abstract void setRects(RectF bounds, RectF rect, RectF outer, boolean fullResolution);

    /** Asks for the content to be drawn again. */
    public void invalidateView() {
        if (hostView != null) {
            hostView.postInvalidate();
        }
        if (renderer != null) {
            renderer.onEditorInvalid();
        }
    }

    /** Hands a layer's request to the dispatcher. */
    public void submit(EditOperation operation) {
        if (operation != null && filterDispatcher != null && loadEnabled) {
            filterDispatcher.setFilterCallback(operation);
        }
    }

    /** Draws every layer with its on-screen decorations (selection frames, handles). */
    public void draw(Canvas canvas) {
        for (Layer layer : layerStack) {
            if (layer.isEnabled()) {
                layer.draw(canvas);
            }
        }
    }

    /** Draws the picture only, as it is saved. */
    public void drawContent(Canvas canvas) {
        for (Layer layer : layerStack) {
            if (layer.isEnabled()) {
                layer.drawContent(canvas);
            }
        }
    }

    /**
     * The selected layer's handles get the touch first, then the layers from the top down, the
     * selected one in its place (a sticker over the film strip's cells takes the finger before them).
     */
    public boolean onTouchEvent(MotionEvent event) {
        Layer selected = layerStack.selected;
        if (selected != null && !selected.isLocked() && selected.interceptTouch(event)) {
            return true;
        }
        for (int i = layerStack.size() - 1; i >= 0; i--) {
            Layer layer = layerStack.getLayer(i);
            if (layer == selected && !selected.isLocked()) {
                selected.dispatchTouch(event);
                if (selected.onTouchEvent(event)) {
                    return true;
                }
            } else if (layer != selected && layer.isEnabled() && !layer.isLocked() && layer.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /** A new layer is laid out at the current bounds and asked for its picture. */
    @Override
    public void onLayerAdded(int layerIndex) {
        Layer layer = layerStack.getLayer(layerIndex);
        if (!canvasBounds.isEmpty()) {
            layer.clipToBounds(new RectF(canvasBounds), new RectF(canvasBounds), new RectF(canvasBounds), false);
        }
        Object request = layer.getRequest();
        if (request instanceof EditOperation) {
            submit((EditOperation) request);
        }
        invalidateView();
    }

    @Override
    public void onLayerMoved(int fromIndex, int toIndex) {
        invalidateView();
    }

    @Override
    public void onLayerRemoved(int layerIndex, int preselect) {
        invalidateView();
    }

    @Override
    public void onLayersChanged(int startIndex, int directionAndRange) {
        invalidateView();
    }

    /** Writes the editor as JSON: {"LAYERS": [each layer's own object]}; a save rebuilds it from this. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYERS");
        writer.beginArray();
        for (Layer layer : layerStack) {
            if (layer instanceof BaseImageView) {
                ((BaseImageView) layer).serialize(writer);
            } else if (layer instanceof EditorContext) {
                ((EditorContext<?, ?>) layer).serialize(writer);
            }
        }
        writer.endArray();
        writer.endObject();
    }
}
