package com.fenvaro.photos.imagefilters.curve;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filter.FilterParams;

/**
 * The tone curves of the curves tool: one for all channels (0) and one each for red, green and
 * blue (1..3). Each curve is a list of control points on 0..255 × 0..255, sorted by x, always
 * holding the two ends; between points the curve is a Catmull-Rom spline.
 */
public class CurveFilter extends FilterParams {
    {
        filterKey = "CURVES";
    }

    public final List<List<PointF>> curves = new ArrayList<>();

    public CurveFilter() {
        for (int i = 0; i < 4; i++) {
            curves.add(new ArrayList<>());
        }
        reset();
    }

    public CurveFilter(CurveFilter other) {
        for (List<PointF> curve : other.curves) {
            List<PointF> copy = new ArrayList<>();
            for (PointF p : curve) {
                copy.add(new PointF(p.x, p.y));
            }
            curves.add(copy);
        }
        filterKey = other.filterKey;
    }

    /** Every curve back to the straight line from (0, 0) to (255, 255). */
    public void reset() {
        for (List<PointF> curve : curves) {
            curve.clear();
            curve.add(new PointF(0, 0));
            curve.add(new PointF(255, 255));
        }
    }

    public boolean isIdentity() {
        for (List<PointF> curve : curves) {
            for (PointF p : curve) {
                if (p.x != p.y) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Sorts the points of a curve by x after a change. */
    public void sort(int channel) {
        Collections.sort(curves.get(channel), (a, b) -> Float.compare(a.x, b.x));
    }

    /** The 256-entry table of a curve. */
    public int[] lut(int channel) {
        List<PointF> pts = curves.get(channel);
        int[] table = new int[256];
        int n = pts.size();
        for (int x = 0; x < 256; x++) {
            if (x <= pts.get(0).x) {
                table[x] = clamp(pts.get(0).y);
                continue;
            }
            if (x >= pts.get(n - 1).x) {
                table[x] = clamp(pts.get(n - 1).y);
                continue;
            }
            int i = 0;
            while (i < n - 2 && x > pts.get(i + 1).x) {
                i++;
            }
            PointF p1 = pts.get(i);
            PointF p2 = pts.get(i + 1);
            PointF p0 = i > 0 ? pts.get(i - 1) : p1;
            PointF p3 = i + 2 < n ? pts.get(i + 2) : p2;
            float t = p2.x == p1.x ? 0 : (x - p1.x) / (p2.x - p1.x);
            float t2 = t * t;
            float t3 = t2 * t;
            float y = 0.5f * (2 * p1.y + (-p0.y + p2.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2
                    + (-p0.y + 3 * p1.y - 3 * p2.y + p3.y) * t3);
            table[x] = clamp(y);
        }
        return table;
    }

    public static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
