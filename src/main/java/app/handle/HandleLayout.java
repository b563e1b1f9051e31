package app.handle;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * The four side handles of a box (left, top, right, bottom): their centres and touch rects.
 */
public class HandleLayout {
    public final HandlePoint leftPoint = new HandlePoint();
    public final HandlePoint topPoint = new HandlePoint();
    public final HandlePoint rightPoint = new HandlePoint();
    public final HandlePoint bottomPoint = new HandlePoint();
    public final RectF leftRect = new RectF();
    public final RectF topRect = new RectF();
    public final RectF rightRect = new RectF();
    public final RectF bottomRect = new RectF();
    /** Half the side of a handle's touch rect, 12 dp. */
    public int handleRadius;

    public HandleLayout(Resources resources) {
        handleRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
    }

    /** Puts the handles at the middles of the box's sides. */
    public void layout(float left, float top, float right, float bottom) {
        leftPoint.set(left, (top + bottom) / 2);
        topPoint.set((left + right) / 2, top);
        rightPoint.set(right, (top + bottom) / 2);
        bottomPoint.set((left + right) / 2, bottom);
        place(leftRect, leftPoint);
        place(topRect, topPoint);
        place(rightRect, rightPoint);
        place(bottomRect, bottomPoint);
    }

    private void place(RectF rect, HandlePoint point) {
        rect.set(point.x - handleRadius, point.y - handleRadius, point.x + handleRadius, point.y + handleRadius);
    }
}
