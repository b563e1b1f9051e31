package app.element;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.editor.render.EditorContext;
import app.editor.result.EditorPhotoState;
import app.layer.LayerSettings;
import app.operation.EditOperation;
import state.DeserializeContext;
import state.DeserializeResult;

/**
 * One element of an element layer (a photo, a sticker, a stroke set…): its place on the canvas
 * (mappedRect, through its transform), its selection state and its drawing.
 */
public abstract class BaseElement {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_SELECTED = 8;

    public final EditorContext editorContext;
    public int state = STATE_NORMAL;
    public int layerType;
    public boolean fillBounds;
    public boolean clipBounds;
    public boolean borderEnabled;
    public boolean animating;
    public float animationStartWidth;
    /** Where the element's content lies on the canvas. */
    public final RectF mappedRect = new RectF();
    /** Moves, scales and turns the element's content (bounds) onto the canvas. */
    public Matrix transformMatrix = new Matrix();
    public float zoomX = 1f;
    public float zoomY = 1f;
    public float rotation;
    public final RectF canvasRect = new RectF();
    /** The area of the canvas the element is shown in. */
    public final RectF displayRect = new RectF();
    /** Set while the element is drawn for a save as a mirrored photo / a dual exposure. */
    public boolean drawAsMirror;
    public boolean drawAsDualExposure;
    /** Read back from a saved editor rather than added by the user. */
    public boolean restored;
    public LayerSettings layerSettings;
    /** Side of the element's corner icons (delete, rotate, confirm), 24 dp. */
    public int iconSize;
    /** What kind of element this is (5: cutout). */
    public int elementKind;
    /** A tap clears what the element holds. */
    public boolean clearOnTap;
    public int initialShapeType;
    public boolean isFullScreen;
    public boolean isTouchable = true;
    public int zOrder;
    public int mode;
    public float offsetX;
    public float offsetY;
    public boolean translateEnabled = true;
    public float scaleRatioX = 1f;
    public float scaleRatioY = 1f;
    /** The canvas rect the element was laid out in. */
    public final RectF viewRect = new RectF();
    public final android.content.res.Resources resources;

    public BaseElement(EditorContext editorContext) {
        this.editorContext = editorContext;
        this.resources = editorContext != null && editorContext.context != null ? editorContext.context.getResources() : null;
        if (resources != null) {
            iconSize = Math.round(24 * resources.getDisplayMetrics().density);
        }
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /** The element's content rect before its transform, or null while it has none. */
    public RectF getBounds() {
        return getContentBounds();
    }

    public RectF getContentBounds() {
        return mappedRect;
    }

    /** Draws the element's picture. */
    public void onDraw(Canvas canvas) {
    }

    /** Draws what the element holds on top of its picture (strokes). */
    public void drawElement(Canvas canvas) {
    }

    /** Draws the selection frame and handles, on screen only. */
    public void onDrawOverlay(Canvas canvas) {
    }

    /** The area that changed since the last draw. */
    public RectF getDirtyRect() {
        return mappedRect;
    }

    public int getIconResId() {
        return 0;
    }

    public int getType() {
        return getElementType();
    }

    public int getElementType() {
        return layerType;
    }

    public void setElementType(int type) {
        this.layerType = type;
        this.elementKind = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Draws the element as it is shown on screen. */
    public void draw(Canvas canvas) {
        onDraw(canvas);
        drawElement(canvas);
        if (state == STATE_SELECTED) {
            onDrawOverlay(canvas);
        }
    }

    /** Draws the element as it is saved. */
    public void drawContent(Canvas canvas) {
        onDraw(canvas);
        drawElement(canvas);
    }

    /** The canvas was laid out again. */
    public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
        canvasRect.set(contentRect);
        displayRect.set(contentRect);
        viewRect.set(contentRect);
        refreshLayout();
    }

    /** Maps the bounds through the transform into mappedRect. */
    public boolean refreshLayout() {
        RectF bounds = getBounds();
        if (bounds == null) {
            return false;
        }
        transformMatrix.mapRect(mappedRect, bounds);
        return true;
    }

    public void refresh() {
        refreshLayout();
        requestRedraw();
    }

    public void requestRedraw() {
        if (editorContext != null) {
            editorContext.requestRedraw();
        }
    }

    /** Whether the canvas point lies on the element's content. */
    public boolean mapContains(float x, float y) {
        RectF bounds = getBounds();
        if (bounds == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!transformMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    public void translate(float dx, float dy) {
        transformMatrix.postTranslate(dx, dy);
        refreshLayout();
    }

    public void scaleBy(float sx, float sy, boolean keepSize) {
        if (!keepSize) {
            zoomX *= sx;
            zoomY *= sy;
        }
        transformMatrix.postScale(sx, sy, mappedRect.centerX(), mappedRect.centerY());
        refreshLayout();
    }

    public void scale(float sx, float sy, boolean keepSize) {
        scaleBy(sx, sy, keepSize);
    }

    public void applyScale(float sx, float sy) {
        scaleBy(sx, sy, false);
        requestRedraw();
    }

    public void rotateBy(float degrees) {
        rotation = (rotation + degrees) % 360f;
        transformMatrix.postRotate(degrees, mappedRect.centerX(), mappedRect.centerY());
        refreshLayout();
    }

    public void rotate(float degrees) {
        rotateBy(degrees);
        requestRedraw();
    }

    /** Lets the element take a touch on its own handles; true when it did. */
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return mapContains(event.getX(), event.getY());
    }

    public boolean onTap(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return onTap(event);
    }

    public void onDetach() {
    }

    public void onRelease() {
    }

    /** Reads the element back from its saved form; returns the request that loads its picture. */
    public EditOperation buildRequest(JSONObject json, EditorPhotoState state) {
        return null;
    }

    /** Writes the common fields; the element writes its own after them. */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("TYPE").value(getType());
        writer.name("STATE").value(state);
        serializeExtra(writer);
    }

    public void serializeExtra(JsonWriter writer) throws IOException {
        writeFields(writer);
    }

    /** Writes where the element stands on the canvas (MATRIX), from which a save rebuilds it. */
    public void writeMatrix(JsonWriter writer) throws IOException {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        writer.name("MATRIX").beginArray();
        for (float value : values) {
            writer.value(value);
        }
        writer.endArray();
    }

    public void writeFields(JsonWriter writer) {
    }

    /** Reads the common fields back; the element reads its own after them. */
    public DeserializeResult deSerialize(JSONObject json, DeserializeContext context) {
        state = json.getIntValue("STATE");
        return null;
    }

    /** How the element's content is mirrored. */
    public app.editor.model.FlipMode flipMode = app.editor.model.FlipMode.NONE;
    public boolean enabled = true;

    public void invalidate() {
        requestRedraw();
    }
}
