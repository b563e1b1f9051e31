package app.background;

/**
 * A colour picked on the colour wheel, by where it was picked: hue (degrees), saturation and
 * value (0..1), and the picker's position (moveX, moveY) so the wheel can show it again.
 */
public class BackgroundTransform {
    public float hue;
    public float saturation = 1f;
    public float value = 1f;
    public float moveX;
    public float moveY;

    public BackgroundTransform() {
    }

    public BackgroundTransform(BackgroundTransform other) {
        hue = other.hue;
        saturation = other.saturation;
        value = other.value;
        moveX = other.moveX;
        moveY = other.moveY;
    }

    /** The opaque colour this picks. */
    public int toColor() {
        return android.graphics.Color.HSVToColor(new float[]{hue, saturation, value});
    }
}
