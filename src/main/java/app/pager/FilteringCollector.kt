/*
 * Passes downstream only values that are false. A null or non-Boolean value makes the cast throw.
 */
package app.pager

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?): Unit {
        if (!(value as Boolean)) {
            downstream.emit(value)
        }
    }
}
