package curve;

import model.BrushPoint;

/**
 * Smooths a stroke into quadratic curves: each new point gives a curve from the middle of the
 * previous segment (start) through the previous point (control) to the middle of the new segment
 * (mid); end keeps the last point added.
 */
public class PointSmoother {
    public final int dimensions;
    public final Object start = new BrushPoint();
    public final Object control = new BrushPoint();
    public final Object mid = new BrushPoint();
    public final Object end = new BrushPoint();

    public PointSmoother(int dimensions) {
        this.dimensions = dimensions;
    }

    public float midpoint(float a, float b) {
        return (a + b) / 2f;
    }

    public void addPoint(BrushPoint point) {
        BrushPoint s = (BrushPoint) start;
        BrushPoint c = (BrushPoint) control;
        BrushPoint m = (BrushPoint) mid;
        BrushPoint e = (BrushPoint) end;
        s.set(m);
        c.set(e);
        m.set(midpoint(e.x, point.x), midpoint(e.y, point.y), midpoint(e.width, point.width));
        e.set(point);
    }

    /** The point at t (0..1) on the curve start → control → mid. */
    public BrushPoint pointAt(double t) {
        BrushPoint s = (BrushPoint) start;
        BrushPoint c = (BrushPoint) control;
        BrushPoint m = (BrushPoint) mid;
        float u = (float) (1 - t);
        float tt = (float) t;
        BrushPoint point = new BrushPoint();
        point.x = u * u * s.x + 2 * u * tt * c.x + tt * tt * m.x;
        point.y = u * u * s.y + 2 * u * tt * c.y + tt * tt * m.y;
        point.width = u * u * s.width + 2 * u * tt * c.width + tt * tt * m.width;
        return point;
    }
}
