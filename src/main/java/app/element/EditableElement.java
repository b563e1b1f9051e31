/*
 * Declares the elements the editor draws, letting whole, background and content be drawn
 * separately, with bounds and an int state; they also hold requests and take scale gestures.
 */
package app.element;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import app.request.RequestHolder;

public interface EditableElement<Request> extends RequestHolder<Request>, ScaleGestureDetector.OnScaleGestureListener {
    void draw(Canvas canvas);

    void drawBackground(Canvas canvas);

    void drawContent(Canvas canvas);

    RectF getBounds();

    int getState();

    void setState(int state);
}
