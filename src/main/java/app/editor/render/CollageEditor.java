package app.editor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import app.bitmap.PooledBitmap;
import app.collage.CollageLayoutPage;
import app.editor.FilterListProvider;
import app.editor.SliderCallback;
import app.editor.result.EditResult;
import app.filter.FilterParams;
import app.util.ClassFilterPair;
import com.fenvaro.photos.imagefilters.ImageFilter;
import app.editor.model.FlipMode;
import app.editor.result.CropCore;
import app.editor.result.EditorPhotoState;
import app.editor.result.Layer;
import app.editor.result.OperationGroup;
import app.editor.result.OverlayOperation;
import app.element.BaseElement;
import app.element.CanvasView;
import app.operation.EditOperation;

/**
 * The collage layer: one cell per photo, placed by the chosen layout, with an outer and inner
 * border (gap) and rounded corners. A tap selects a cell; in swap mode the next cell tapped
 * (target) trades photos with it.
 *
 * @param <C> the cell type
 */
public class CollageEditor<C extends CanvasView> extends EditorContext<C, Object> implements FilterListProvider, SliderCallback {
    /** Told when a tap selects a cell (true) or leaves the selected one (false), and when a cell is long-pressed. */
    public interface CanvasViewListener<C> {
        void onItemSelected(C cell, boolean selected);

        void onItemLongPress(MotionEvent event);

        default void onDeselected() {
        }
    }

    public final List<C> elements = layerElements;
    public final List<Uri> uris = new ArrayList<>();
    public CollageLayoutPage layout;
    public C selectedItem;
    public C targetItem;
    public boolean hasTarget;
    public boolean swapMode;
    public boolean enabled = true;
    public boolean imageReplaced;
    public boolean pendingReplacement;
    public int operationCount;
    public Object callback;
    public int outerBorderWidth = 8;
    public int innerBorderWidth = 8;
    public int filletBorderWidth;
    public boolean isRegular = true;
    public int borderColor = Color.WHITE;
    public CanvasViewListener<C> cellListener;
    /** From a long press on a cell until the finger lifts: the drag of its lifted copy goes on to the screen. */
    public boolean itemDragging;
    public final Paint backgroundPaint = new Paint();
    /** The template's picture (poster, film strip), drawn under the cells; null for a plain collage. */
    public Bitmap frame;
    public String framePath;
    /** The width of the canvas the borders and offsets were set on (a save rebuilds at another size); 0: this one. */
    public float designWidth;

    public CollageEditor(Context context, CropCore editorView) {
        super(context, editorView);
    }

    /** The cell for a photo; layers of other kinds make their own cell type. */
    @SuppressWarnings("unchecked")
    public C createCell(Uri uri) {
        return (C) new CanvasView(this, uri);
    }

    /** Puts the photos into the layout's cells (one cell per photo, in order). */
    public void applyLayout(CollageLayoutPage page) {
        this.layout = page;
        if (layerElements.isEmpty()) {
            for (Uri uri : uris) {
                layerElements.add(createCell(uri));
            }
        }
        relayout();
        requestRedraw();
    }

    /** Lays the photos out by a template (its cells, from the assets) over the template's picture (a file). */
    public void applyTemplate(String assetPath, String picturePath) {
        try {
            applyLayout(CollageLayoutPage.fromAsset(context, assetPath));
        } catch (IOException e) {
            Log.e("CollageEditor", "template " + assetPath + ": " + e.getMessage());
        }
        setFrame(picturePath);
    }

    public void setFrame(String picturePath) {
        framePath = picturePath;
        frame = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
        requestRedraw();
    }

    public void setLayout(CollageLayoutPage page) {
        applyLayout(page);
    }

    /** The border panel's outer slider. */
    @Override
    public void setProgress(int value) {
        outerBorderWidth = value;
        refresh();
    }

    @Override
    public int getProgress() {
        return outerBorderWidth;
    }

    /** The border panel's inner slider. */
    @Override
    public void setOpacity(int opacity) {
        innerBorderWidth = opacity;
        refresh();
    }

    /** The border panel's corner slider. */
    @Override
    public void setMaxValue(int value) {
        filletBorderWidth = value;
        refresh();
    }

    public void refresh() {
        relayout();
        requestRedraw();
    }

    public void relayout() {
        if (layout == null || bounds.isEmpty()) {
            return;
        }
        float unit = designWidth > 0 ? bounds.width() / designWidth : 1f;
        List<RectF> rects = layout.layout(bounds.width(), bounds.height(), outerBorderWidth * unit, innerBorderWidth * unit);
        for (int i = 0; i < layerElements.size(); i++) {
            C cell = layerElements.get(i);
            if (i < rects.size()) {
                cell.area.set(rects.get(i));
            } else {
                cell.area.setEmpty();
            }
            cell.cornerRadius = filletBorderWidth * unit;
            cell.unit = unit;
            cell.refresh();
        }
    }

    @Override
    public boolean onBoundsChanged(RectF rect, RectF inner, RectF outer, boolean fullResolution) {
        boolean changed = super.onBoundsChanged(rect, inner, outer, fullResolution);
        relayout();
        return changed;
    }

    /** The request that loads every cell's photo. */
    @Override
    public EditOperation createOperation() {
        OperationGroup group = new OperationGroup(EditorPhotoState.Preview);
        for (C cell : layerElements) {
            OverlayOperation operation = new OverlayOperation(EditorPhotoState.Preview, 1);
            operation.uri = cell.uri;
            operation.element = cell;
            operation.owner = cell;
            group.addOperation(operation);
        }
        return group;
    }

    public void setFlipMode(FlipMode mode) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.mirrorX = mode == FlipMode.HORIZONTAL || mode == FlipMode.BOTH ? -1f : 1f;
        selectedItem.mirrorY = mode == FlipMode.VERTICAL || mode == FlipMode.BOTH ? -1f : 1f;
        selectedItem.flipMode = mode;
        selectedItem.refresh();
    }

    /** Trades the photos of the selected cell and the target cell; true when a swap happened. */
    public boolean commitSwap(Object processor) {
        if (selectedItem == null || targetItem == null || selectedItem == targetItem || !hasTarget) {
            cancelEditing();
            return false;
        }
        int a = layerElements.indexOf(selectedItem);
        int b = layerElements.indexOf(targetItem);
        RectF areaA = new RectF(selectedItem.area);
        selectedItem.area.set(targetItem.area);
        targetItem.area.set(areaA);
        layerElements.set(a, targetItem);
        layerElements.set(b, selectedItem);
        if (a < uris.size() && b < uris.size()) {
            Uri u = uris.get(a);
            uris.set(a, uris.get(b));
            uris.set(b, u);
        }
        selectedItem.resetTransform();
        targetItem.resetTransform();
        cancelEditing();
        return true;
    }

    public void cancelEditing() {
        swapMode = false;
        hasTarget = false;
        targetItem = null;
        requestRedraw();
    }

    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem.setState(BaseElement.STATE_NORMAL);
        }
        selectedItem = null;
        selectedElement = null;
        cancelEditing();
        if (cellListener != null) {
            cellListener.onDeselected();
        }
    }

    /** Puts the selected cell's saved transform back. */
    public void restoreCurrent() {
        if (selectedItem != null) {
            selectedItem.applyTransform();
            requestRedraw();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        C hit = findElement(event.getX(), event.getY());
        if (swapMode && selectedItem != null) {
            targetItem = hit;
            hasTarget = hit != null && hit != selectedItem;
            if (hasTarget) {
                commitSwap(null);
            }
            requestRedraw();
            return true;
        }
        C previous = selectedItem;
        boolean handled = super.onSingleTapUp(event);
        selectedItem = hit;
        if (cellListener != null && (hit != null || previous != null)) {
            cellListener.onItemSelected(hit != null ? hit : previous, hit != null);
        }
        return handled;
    }

    /** A long press selects the cell under the finger and lifts it: the finger then drags it onto another cell. */
    @Override
    public void onLongPress(MotionEvent event) {
        C hit = findElement(event.getX(), event.getY());
        if (hit != null && cellListener != null) {
            if (hit != selectedItem) {
                onSingleTapUp(event);
            }
            itemDragging = true;
            cellListener.onItemLongPress(event);
        }
    }

    /** While a cell is lifted the layer lets the touch go (the screen drags the copy), until the finger lifts. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (itemDragging) {
            itemDragging = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            return false;
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        drawContent(canvas);
        drawOverlay(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The borders show the background layer under the collage, or the border colour without one.
        Layer below = editorView == null || editorView.layerStack.indexOf(this) <= 0 ? null : editorView.layerStack.getLayer(0);
        if (!(below instanceof FreeBackgroundLayer) || !below.isEnabled()) {
            backgroundPaint.setColor(borderColor);
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, bounds, null);
        }
        super.drawContent(canvas);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (selectedItem != null) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(0xFFFF4081);
            canvas.drawRect(selectedItem.area, frame);
            for (C cell : layerElements) {
                if (cell.highlighted) {
                    canvas.drawRect(cell.area, frame);
                }
            }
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
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("CollageLayer");
        writer.name("LAYOUT").value(layout == null ? -1 : layout.id);
        writer.name("outerBorderWidth").value(outerBorderWidth);
        writer.name("innerBorderWidth").value(innerBorderWidth);
        writer.name("borderColor").value(borderColor);
        writer.name("filletBorderWidth").value(filletBorderWidth);
        writer.name("WIDTH").value(bounds.width());
        writer.name("HEIGHT").value(bounds.height());
        if (framePath != null) {
            writer.name("FRAME").value(framePath);
        }
        writer.name("CELLS");
        writer.beginArray();
        for (RectF cell : layout == null ? new ArrayList<RectF>() : layout.cells) {
            writer.beginArray().value(cell.left).value(cell.top).value(cell.right).value(cell.bottom).endArray();
        }
        writer.endArray();
        writer.name("ELEMENTS");
        writer.beginArray();
        for (C cell : layerElements) {
            writer.beginObject();
            cell.serialize(writer);
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public int getNameResId() {
        return R.string.fenvaro_collage;
    }

    /** One request per cell, running the filters on its photo. */
    @Override
    public List<EditResult> buildFilterItems(List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> selectedParams, boolean prioritizeOriginal) {
        List<EditResult> results = new ArrayList<>();
        for (C cell : layerElements) {
            OverlayOperation result = new OverlayOperation(EditorPhotoState.Preview, EditResult.TYPE_FILTER);
            result.uri = cell.uri;
            result.setFilters(selectedParams);
            result.element = cell;
            result.owner = cell;
            result.isFinal = prioritizeOriginal;
            results.add(result);
        }
        return results;
    }

    @Override
    public List<Uri> getSelectedUris() {
        return uris;
    }

    @Override
    public List<PooledBitmap> getItems() {
        List<PooledBitmap> items = new ArrayList<>();
        for (C cell : layerElements) {
            if (cell.currentResult != null) {
                items.add(cell.currentResult);
            }
        }
        return items;
    }
}
