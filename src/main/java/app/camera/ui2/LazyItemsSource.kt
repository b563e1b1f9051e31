/*
 * Exposes an item count and the intervals covering those items.
 */
package app.camera.ui2

interface LazyItemsSource<T> {
    val size: Int
    fun getIntervals(): List<Interval<T>>
}
