package app.util;

import androidx.core.util.Pair;

/**
 * A filter class with its parameters (first = the class, second = the parameters); the
 * processing service runs a list of these in order.
 */
public class ClassFilterPair<F, S> extends Pair<F, S> {
    public ClassFilterPair(F first, S second) {
        super(first, second);
    }
}
