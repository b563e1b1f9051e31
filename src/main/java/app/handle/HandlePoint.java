package app.handle;

/**
 * The centre of one resize handle.
 */
public class HandlePoint {
    public float x;
    public float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
