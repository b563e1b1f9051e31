package app.gallery.data

/**
 * Base type for sortable values.
 */
abstract class SortableBase<T : Comparable<T>> {
}
