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
    public final Matrix transform = new Matrix();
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

    public BaseElement(EditorContext editorContext) {
        this.editorContext = editorContext;
        if (editorContext != null && editorContext.context != null) {
            iconSize = Math.round(24 * editorContext.context.getResources().getDisplayMetrics().density);
        }
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /** The element's content rect before its transform, or null while it has none. */
    public abstract RectF getBounds();

    public abstract void onDraw(Canvas canvas);

    public int getType() {
        return layerType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isTouchable() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(transform);
        onDraw(canvas);
        canvas.restore();
    }

    public void drawContent(Canvas canvas) {
        draw(canvas);
    }

    /** The canvas was laid out again. */
    public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
        canvasRect.set(contentRect);
        displayRect.set(contentRect);
        refreshLayout();
    }

    /** Maps the bounds through the transform into mappedRect. */
    public void refreshLayout() {
        RectF bounds = getBounds();
        if (bounds != null) {
            transform.mapRect(mappedRect, bounds);
        }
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
        if (!transform.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    public void translate(float dx, float dy) {
        transform.postTranslate(dx, dy);
        refreshLayout();
    }

    public void scaleBy(float sx, float sy, boolean keepSize) {
        if (!keepSize) {
            zoomX *= sx;
            zoomY *= sy;
        }
        transform.postScale(sx, sy, mappedRect.centerX(), mappedRect.centerY());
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
        transform.postRotate(degrees, mappedRect.centerX(), mappedRect.centerY());
        refreshLayout();
    }

    public void rotate(int degrees) {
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
    }

    /** Reads the common fields back; the element reads its own after them. */
    public DeserializeResult deSerialize(JSONObject json, DeserializeContext context) {
        state = json.getIntValue("STATE");
        return null;
    }
}
