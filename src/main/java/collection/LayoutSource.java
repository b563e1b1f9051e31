package collection;

import android.util.SparseArray;

/**
 * The crop handles keyed by their corner or edge number.
 */
public class LayoutSource<E> extends SparseArray<E> {

    public LayoutSource(int initialCapacity) {
        super(initialCapacity);
    }
}
