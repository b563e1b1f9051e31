/*
 * Lazy items source that keeps intervals in a mutable list, with size held as a separate counter.
 */
package app.camera.ui2

internal class ItemList<T> : LazyItemsSource<T> {
        /**
         * Not derived from items, so appending an interval leaves size unchanged.
         */
        override var size: Int = 0
        val items: MutableList<Interval<T>> = mutableListOf()
        override fun getIntervals(): List<Interval<T>> = items
}
