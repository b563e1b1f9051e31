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
import java.util.ArrayList;
import java.util.List;

import app.editor.result.CropCore;
import app.editor.result.Layer;
import app.element.BaseElement;
import app.gesture.TransformGestureDetector;
import app.operation.EditOperation;

/**
 * A layer made of elements (photos, stickers, strokes…) placed on the editor core's canvas. A
 * tap selects the top-most element under the finger; drags, pinches and two-finger turns move,
 * scale and rotate the selected one.
 *
 * @param <E> the element type
 * @param <R> what the layer's request produces
 */
public abstract class EditorContext<E extends BaseElement, R> implements Layer<EditOperation, R> {
    /** Told when a tap selects an element (or none), and of each touch on the selected element. */
    public interface ElementListener {
        void onElementSelected(EditorContext<?, ?> layer, BaseElement element);

        /** touched: the finger is on the element or its handles (it is being moved, scaled or turned). */
        void onElementTouch(MotionEvent event, BaseElement element, boolean touched);
    }

    public final Context context;
    public final CropCore editorView;
    public final List<E> layerElements = new ArrayList<>();
    public E selectedElement;
    public boolean multiSelect;
    public boolean tapped;
    /** The finger went down on the selected element (it moves it until it lifts). */
    public boolean elementTouched;
    public ElementListener layerClickListener;
    public final RectF bounds = new RectF();
    /** The width of the canvas the elements were placed on (a save's layer: the screen's), which drawing scales to the bounds; 0 draws them as they are. */
    public float placedOnWidth;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final TransformGestureDetector transformDetector;
    public boolean enabled = true;
    public boolean locked;
    public int visibility;
    /** The layer's one working element, for layers that hold one (the cutout). */
    public BaseElement element;
    /** Whether the layer is shown and takes touches. */
    public boolean visible = true;
    /** Set while a tool works in this layer. */
    public boolean active;
    /** The working step of the tool that uses this layer. */
    public int mode;
    /** The layer's element state while a tool works in it (8 editing). */
    public int state;

    public EditorContext(Context context, CropCore editorView) {
        this.context = context;
        this.editorView = editorView;
        this.gestureDetector = new GestureDetector(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.transformDetector = new TransformGestureDetector(this);
    }

    public abstract void drawOverlay(Canvas canvas);

    public abstract boolean onPointerDown(MotionEvent event);

    public abstract void onPointerUp(MotionEvent event);

    public abstract EditOperation createOperation();

    public abstract void serialize(JsonWriter writer) throws IOException;

    public abstract int getNameResId();

    @SuppressWarnings("unchecked")
    public void addElement(BaseElement element) {
        layerElements.add((E) element);
        if (!bounds.isEmpty()) {
            element.onLayoutChanged(new RectF(bounds), new RectF(bounds), new RectF(bounds), false);
        }
        requestRedraw();
    }

    public void removeElement(BaseElement element) {
        layerElements.remove(element);
        if (selectedElement == element) {
            selectedElement = null;
        }
        requestRedraw();
    }

    public void setTouchListener(ElementListener listener) {
        this.layerClickListener = listener;
    }

    public void requestRedraw() {
        if (editorView != null) {
            editorView.invalidateView();
        }
    }

    /** The canvas got a new size. */
    public boolean onResize(boolean proportional, float left, float top, float right, float bottom, Matrix matrix, boolean reset) {
        bounds.set(0, 0, right - left, bottom - top);
        return true;
    }

    /** The canvas rect changed: every element is laid out again. */
    public boolean onBoundsChanged(RectF rect, RectF inner, RectF outer, boolean fullResolution) {
        bounds.set(0, 0, rect.width(), rect.height());
        for (E element : layerElements) {
            element.onLayoutChanged(new RectF(bounds), new RectF(inner), new RectF(outer), fullResolution);
        }
        return true;
    }

    /** The top-most element whose bounds hold the point, or null. */
    public E findElement(float x, float y) {
        for (int i = layerElements.size() - 1; i >= 0; i--) {
            E element = layerElements.get(i);
            RectF elementBounds = element.getBounds();
            if (elementBounds != null && element.isTouchable && element.mapContains(x, y)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        for (E element : layerElements) {
            element.draw(canvas);
        }
        drawOverlay(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        int saved = canvas.save();
        if (placedOnWidth > 0 && bounds.width() > 0) {
            canvas.scale(bounds.width() / placedOnWidth, bounds.width() / placedOnWidth);
        }
        for (E element : layerElements) {
            element.drawContent(canvas);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean applyTransform(boolean first, float left, float top, float right, float bottom, Matrix matrix, boolean last) {
        return onResize(first, left, top, right, bottom, matrix, last);
    }

    @Override
    public boolean clipToBounds(RectF rect, RectF inner, RectF outer, boolean fullResolution) {
        return onBoundsChanged(rect, inner, outer, fullResolution);
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        if (selectedElement != null) {
            selectedElement.onTouchEvent(event);
        }
    }

    /** The layer's name in the layer list (a string resource). */
    @Override
    public int getIndex() {
        return getNameResId();
    }

    @Override
    public int getLayerType() {
        return getType();
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public EditOperation getRequest() {
        return createOperation();
    }

    /** The selected element takes the touch first (its handles, its own gestures). */
    @Override
    public boolean interceptTouch(MotionEvent event) {
        boolean handles = selectedElement != null && selectedElement.handleTouch(event);
        if (handles) {
            reportTouch(event, true);
        }
        return handles;
    }

    /** Tells the listener of a touch on the selected element: on its handles, or put down on the element itself. */
    public void reportTouch(MotionEvent event, boolean handles) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            elementTouched = selectedElement != null && selectedElement.mapContains(event.getX(), event.getY());
        }
        if (layerClickListener != null && selectedElement != null) {
            layerClickListener.onElementTouch(event, selectedElement, handles || elementTouched);
        }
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
        for (E element : layerElements) {
            element.onDetach();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = transformDetector.onTouchEvent(event);
        handled |= scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            handled |= onPointerDown(event);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            onPointerUp(event);
        }
        reportTouch(event, false);
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        tapped = false;
        E hit = findElement(event.getX(), event.getY());
        return hit != null || selectedElement != null;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    /** Selects the top-most element under the tap (or none) and tells the listener. */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        E hit = findElement(event.getX(), event.getY());
        if (!multiSelect && selectedElement != null && selectedElement != hit) {
            selectedElement.setState(BaseElement.STATE_NORMAL);
        }
        selectedElement = hit;
        if (hit != null) {
            hit.setState(BaseElement.STATE_SELECTED);
        }
        if (layerClickListener != null) {
            layerClickListener.onElementSelected(this, hit);
        }
        requestRedraw();
        return hit != null;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedElement == null || !selectedElement.isTouchable) {
            return false;
        }
        selectedElement.translate(-distanceX, -distanceY);
        requestRedraw();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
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
        return selectedElement != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onScaleStart(TransformGestureDetector detector) {
    }

    /** Two fingers scale and turn the selected element around its centre. */
    @Override
    public boolean onScaleChange(TransformGestureDetector detector) {
        if (selectedElement == null || !selectedElement.isTouchable) {
            return false;
        }
        selectedElement.scaleBy(detector.scaleFactor, detector.scaleFactor, false);
        selectedElement.rotateBy(detector.rotation);
        requestRedraw();
        return true;
    }
}
