/*
 * Tracks progress against a fixed total; data-class equality compares only totalCount.
 */
package progress

data class ProgressData(
    val totalCount: Int
) {
    var progress: Int = 0
    var complete: Boolean = false
    var cancelled: Boolean = false
}
