package draw;

/**
 * One touch position with its pressure and tool type (MotionEvent.TOOL_TYPE_*).
 */
public class TouchSample {
    public final float x;
    public final float y;
    public final float pressure;
    public final int toolType;

    public TouchSample(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
