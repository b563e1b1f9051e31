package params;

import app.filter.FilterParams;

/**
 * Parameters of a filter driven by one slider: a whole value between a minimum and a maximum,
 * with a default at which the filter leaves the picture as it is.
 */
public class ProgressFilterParams extends FilterParams {
    public final int min;
    public final int max;
    public final int defaultValue;
    public int currentValue;

    public ProgressFilterParams(int min, int max, int defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
