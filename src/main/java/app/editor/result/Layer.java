/*
 * Contract for one layer in the editor's stack. A layer is a request target, a gesture and scale
 * listener, and a drawable that can be moved by a matrix, clipped, touched, enabled or locked, and
 * detached. LayerStack reads its type to place it and drives its visibility.
 */
package app.editor.result;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gesture.TransformGestureDetector;
import app.operation.EditOperation;
import app.request.RequestTarget;

public interface Layer<FirstReq extends EditOperation, Req> extends RequestTarget<Req>, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, TransformGestureDetector.Listener {
    /**
     * Gets a matrix built from two points, with flags that mark the first and the last call of a
     * gesture.
     */
    boolean applyTransform(boolean first, float x1, float y1, float x2, float y2, Matrix matrix, boolean last);

    boolean clipToBounds(RectF matrixDst, RectF matrixSrc, RectF container, boolean result);

    void dispatchTouch(MotionEvent e);

    void draw(Canvas canvas);

    void drawContent(Canvas canvas);

    int getIndex();

    int getLayerType();

    FirstReq getRequest();

    /**
     * LayerStack uses this type for placement and its guards: its error messages name type 1
     * Background and type 2 Image, and it refuses to move layers of either type.
     */
    int getType();

    boolean interceptTouch(MotionEvent src);

    boolean isEnabled();

    boolean isLocked();

    void onDetach();

    @Override
    boolean onScaleBegin(ScaleGestureDetector detector);

    @Override
    boolean onScaleChange(TransformGestureDetector detector);

    @Override
    void onScaleEnd(ScaleGestureDetector detector);

    @Override
    void onScaleStart(TransformGestureDetector detector);

    boolean onTouchEvent(MotionEvent src);

    /**
     * LayerStack.updateVisibility calls this with one value for layers below the selected index,
     * another for the selected layer, and a third for layers above it.
     */
    void setVisibility(int visibility);
}
