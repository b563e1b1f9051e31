package app.flow

import kotlinx.coroutines.flow.Flow as ValueStream

/**
 * Source that exposes a stream of values and an item count.
 *
 * @param T The type of the values in the stream.
 */
interface CountedFlowSource<T> {
    /**
     * The count is exposed separately, so it can be read without collecting the flow.
     */
    val count: Int
    val flow: ValueStream<T>
}
