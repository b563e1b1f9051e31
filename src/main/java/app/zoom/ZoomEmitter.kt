/*
 * Settles the owner onto an anchor each time an offset-to-state map is emitted. emit places the
 * current offset between its neighbouring keys and picks one of them using bias, velocityThreshold
 * and thresholds. If confirmStateChange accepts the picked state, it runs ZoomSelectionAction
 * under the owner's mutex; otherwise it animates to the current state's offset.
 */
package app.zoom

import anchors.AnchorMaps
import kotlinx.coroutines.flow.FlowCollector

class ZoomEmitter(
    val owner: ZoomOwner,
    val bias: Float
) : FlowCollector<Map<Float, Any>> {

    override suspend fun emit(value: Map<Float, Any>) {
        val min = AnchorMaps.offsetOf(value, owner.currentValue())!!
        val max = owner.offset.value

        // 找最近的上下档位
        val keys = value.keys
        // upper is the nearest key at or below the offset, and lower is the nearest key at or
        // above it. Because of the 0.001 slack, keys 0 and 100 at offset 99.9995 both give 100,
        // which leaves a single candidate.
        val upper = keys.filter { it <= max + 0.001 }.maxOrNull()
        val lower = keys.filter { it >= max - 0.001 }.minOrNull()

        val candidates = when {
            upper == null -> listOfNotNull(lower)
            lower == null -> listOfNotNull(upper)
            upper.toFloat() == lower.toFloat() -> listOfNotNull(upper)
            else -> listOfNotNull(upper, lower)
        }

        val picked = when (candidates.size) {
            0 -> min
            1 -> candidates[0]
            else -> {
                val a = candidates[0]; val b = candidates[1]
                if (!(min <= max)) {
                    if (!(bias <= -owner.velocityThreshold.value) && max > (owner.thresholds.value(b, a))) b else a
                } else {
                    if (bias >= owner.velocityThreshold.value || !(max < (owner.thresholds.value(a, b)))) b else a
                }
            }
        }

        val obj = value[picked]
        if (obj != null && owner.confirmStateChange(obj)) {
            owner.mutex.mutate(ZoomSelectionAction(obj, owner, owner.animationSpec))
        } else {
            owner.animateTo(min, owner.animationSpec)
        }
    }
}
