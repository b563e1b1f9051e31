package app.crop;

/**
 * Geometry of a point moving around a centre (cx, cy) from (x1, y1) to (x2, y2): the angle it
 * turned and how its distance from the centre changed.
 */
public final class AngleMath {
    private AngleMath() {
    }

    /** The signed angle in degrees turned around the centre, in (-180, 180]. */
    public static float angle(float cx, float cy, float x1, float y1, float x2, float y2) {
        double a1 = Math.atan2(y1 - cy, x1 - cx);
        double a2 = Math.atan2(y2 - cy, x2 - cx);
        double degrees = Math.toDegrees(a2 - a1);
        while (degrees > 180) {
            degrees -= 360;
        }
        while (degrees <= -180) {
            degrees += 360;
        }
        return (float) degrees;
    }

    public static float angleDelta(float cx, float cy, float x1, float y1, float x2, float y2) {
        return angle(cx, cy, x1, y1, x2, y2);
    }

    public static float pinchAngleDelta(float cx, float cy, float x1, float y1, float x2, float y2) {
        return angle(cx, cy, x1, y1, x2, y2);
    }

    /** The distance of the second point from the centre divided by that of the first (1 when the first is the centre). */
    public static float distanceRatio(float cx, float cy, float x1, float y1, float x2, float y2) {
        double d1 = Math.hypot(x1 - cx, y1 - cy);
        double d2 = Math.hypot(x2 - cx, y2 - cy);
        return d1 == 0 ? 1f : (float) (d2 / d1);
    }

    public static float distanceScale(float cx, float cy, float x1, float y1, float x2, float y2) {
        return distanceRatio(cx, cy, x1, y1, x2, y2);
    }
}
