/*
 * Maps the Layer interface onto overridable hooks. For example, applyTransform goes to
 * onSizeChanged, clipToBounds to onBoundsChanged, getRequest to createRequest and then
 * createOperation, and drawContent to draw. By default the hooks do nothing or return false, 0 or
 * null. The size hooks keep layerBounds as a rect at the origin with the canvas's size, which
 * getViewWidth and getViewHeight round. Touches go through three detectors that have this layer as
 * their listener, and redraws go to the editor core.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.IOException;

import app.editor.action.LayerAction;
import app.editor.result.Layer;
import app.effect.Effect;
import app.gesture.TransformGestureDetector;
import app.operation.EditOperation;
import photo.editor.ui.RectTransformView;

/**
 * A layer that fills the editor core's canvas (one picture, or the background). It keeps the
 * canvas size, routes the core's layout and touch calls to the hooks below, and asks the core to
 * redraw.
 */
public abstract class BaseImageView implements Layer<EditOperation, Object> {
    public final Context context;
    public final RectTransformView editorCore;
    /**
     * Always anchored at (0, 0): only the canvas size is kept, not its position.
     */
    public final RectF layerBounds = new RectF();
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final TransformGestureDetector transformDetector;
    /**
     * The enabled and locked flags are reported through isEnabled and isLocked, while visibility
     * is only stored.
     */
    public boolean enabled = true;
    public boolean locked;
    public int visibility;

    public BaseImageView(Context context, RectTransformView editorCore) {
        this.context = context;
        this.editorCore = editorCore;
        this.gestureDetector = new GestureDetector(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.transformDetector = new TransformGestureDetector(this);
    }

    /**
     * Rounds the float size; a canvas 1079.6 wide gives 1080.
     */
    public int getViewWidth() {
        return Math.round(layerBounds.width());
    }

    public int getViewHeight() {
        return Math.round(layerBounds.height());
    }

    public void requestRedraw() {
        invalidateView();
    }

    public void invalidateView() {
        // Without an editor core, redraw requests are dropped.
        if (editorCore != null) {
            editorCore.invalidateView();
        }
    }

    /** The canvas got a new size (left, top, right, bottom). */
    public boolean onSizeChanged(boolean isFirstLayout, float left, float top, float right, float bottom, Matrix matrix, boolean extra) {
        // Only the edge differences count: left 100 and right 400 give a width of 300, with the
        // rect still at 0. The matrix and both flags are ignored, and the call always reports
        // true.
        layerBounds.set(0, 0, right - left, bottom - top);
        return true;
    }

    /** The canvas rect changed. */
    public boolean onBoundsChanged(RectF bounds, RectF inner, RectF outer, boolean fullResolution) {
        // Only the size of bounds is kept; inner, outer and the flag are ignored.
        layerBounds.set(0, 0, bounds.width(), bounds.height());
        return true;
    }

    /** The request that loads this layer's picture, or null. */
    public EditOperation createRequest() {
        // Both hops can be overridden; the default null means this layer has nothing to load.
        return createOperation();
    }

    public EditOperation createOperation() {
        return null;
    }

    /** Takes the touch before the gestures when this returns true. */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void onMotionEvent(MotionEvent event) {
    }

    public boolean onPointerDown(MotionEvent event) {
        return false;
    }

    public void onPointerUp(MotionEvent event) {
    }

    public void releasePointer(int pointerId) {
    }

    public boolean handleAction(LayerAction action) {
        return false;
    }

    public void onRelease() {
    }

    public boolean canHandle(Effect effect) {
        return false;
    }

    public void serialize(JsonWriter writer) throws IOException {
    }

    public int getMimeTypeStringId() {
        return 0;
    }

    /** The layer's name (a string resource); by default its kind, as "Image" for the photo. */
    public int getNameResId() {
        // Falls back to getMimeTypeStringId, which is 0 unless overridden, so a layer that
        // overrides neither has no name resource.
        return getMimeTypeStringId();
    }

    public int getPriority() {
        return 0;
    }

    public int getLayerIndex() {
        return getPriority();
    }

    // Layer

    @Override
    public boolean applyTransform(boolean first, float left, float top, float right, float bottom, Matrix matrix, boolean last) {
        return onSizeChanged(first, left, top, right, bottom, matrix, last);
    }

    @Override
    public boolean clipToBounds(RectF bounds, RectF inner, RectF outer, boolean fullResolution) {
        return onBoundsChanged(bounds, inner, outer, fullResolution);
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        onMotionEvent(event);
    }

    @Override
    public void drawContent(Canvas canvas) {
        draw(canvas);
    }

    /** The layer's name in the layer list, as EditorContext's. */
    @Override
    public int getIndex() {
        // Returns a string resource id, not a position in a list.
        return getNameResId();
    }

    /** 1 background, 2 the picture, others above them (see LayerStack.addLayer). */
    @Override
    public int getLayerType() {
        // The default of 0 matches none of the listed types, so each layer subclass needs its own
        // value to be placed.
        return 0;
    }

    @Override
    public int getType() {
        return getLayerType();
    }

    @Override
    public EditOperation getRequest() {
        return createRequest();
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        return onTouch(event);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void onDetach() {
        onRelease();
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All three detectors see every event in this order, and |= keeps later ones running even
        // after an earlier one consumes it. The result is true if any of them, or onPointerDown,
        // took the event.
        boolean handled = transformDetector.onTouchEvent(event);
        handled |= scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A second finger going down reaches onPointerDown. Both an extra finger and the last
        // finger lifting reach onPointerUp, and all other actions reach only the detectors.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            handled |= onPointerDown(event);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            onPointerUp(event);
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The default listener callbacks all decline, so a layer consumes no gesture unless a
        // subclass overrides them.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false makes ScaleGestureDetector ignore the rest of the gesture, so onScale
        // and onScaleEnd do not fire until a subclass returns true here.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onScaleStart(TransformGestureDetector detector) {
    }

    @Override
    public boolean onScaleChange(TransformGestureDetector detector) {
        // Like the other defaults, the transform detector's change callback consumes nothing.
        return false;
    }
}
