package model;

/**
 * A point of a brush stroke with the stroke's width there and an alpha (255 opaque).
 */
public class BrushPoint {
    public float x;
    public float y;
    public float width;
    public int alpha = 255;

    public BrushPoint() {
    }

    public BrushPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void set(BrushPoint other) {
        set(other.x, other.y, other.width);
        alpha = other.alpha;
    }
}
