package app.list;

import android.util.SparseArray;

/**
 * Items kept by their id (key) in id order; lists show them by position.
 */
public class ItemList<T> extends SparseArray<T> {
    /** The id of the item shown at the given position. */
    public int resolveIndex(int position) {
        return keyAt(position);
    }

    /** The item with the given id, or null. */
    public T getItem(int id) {
        return get(id);
    }
}
