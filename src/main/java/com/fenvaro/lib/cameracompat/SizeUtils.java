/*
 * Wraps a width and height in a Point and builds lists of them from camera2 Size lists and from
 * android.hardware.Camera.Size lists. Sizes are ordered by pixel area, while equality needs both
 * width and height to match.
 */
package com.fenvaro.lib.cameracompat;

import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * A width x height pair of the camera layer, compared by area.
 */
public class SizeUtils implements Comparable<SizeUtils> {
    public final Point point;

    public SizeUtils(int width, int height) {
        point = new Point(width, height);
    }

    public AspectRatio getAspectRatio() {
        return AspectRatio.of(point.x, point.y);
    }

    public static List<SizeUtils> convertSizes(List<Size> sizes) {
        ArrayList<SizeUtils> list = new ArrayList<>();
        // A null list gives an empty list, not null.
        if (sizes != null) {
            for (Size size : sizes) {
                list.add(new SizeUtils(size.getWidth(), size.getHeight()));
            }
        }
        return list;
    }

    public static List<SizeUtils> convertCameraSizes(List<android.hardware.Camera.Size> sizes) {
        ArrayList<SizeUtils> list = new ArrayList<>();
        if (sizes != null) {
            for (android.hardware.Camera.Size size : sizes) {
                list.add(new SizeUtils(size.width, size.height));
            }
        }
        return list;
    }

    @Override
    public int compareTo(SizeUtils other) {
        // The product is taken in long so a large width times height cannot overflow int.
        // 1920x1080 and 1080x1920 compare as equal by area, yet equals() reports them as
        // different.
        return Long.compare((long) point.x * point.y, (long) other.point.x * other.point.y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SizeUtils && point.equals(((SizeUtils) o).point);
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }

    @Override
    public String toString() {
        return point.x + "x" + point.y;
    }
}
