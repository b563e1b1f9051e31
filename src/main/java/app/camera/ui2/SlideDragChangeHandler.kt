/*
 * Turns vertical drag movement into the camera zoom factor. Each event sets the hold-drag flag and
 * adds the drag delta to the shared offset. While the vertical offset stays within plus or minus
 * totalSlideMoveHeight, it is saved as maxOffset and its y goes to zoomFactor. Past that bound,
 * the offset snaps back to the saved value.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.camera.ui3.CameraUiViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class SlideDragChangeHandler(
    private val holdDrageState: MutableState<Boolean>,
    private val totalSlideMoveHeight: Ref.FloatRef,
    private val maxOffset: Ref.ObjectRef<Offset>,
    private val initSlide: Ref.FloatRef,
    private val uiViewModel: CameraUiViewModel,
    private val offset: MutableState<Offset>
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        holdDrageState.value = true
        offset.value = offset.value + dragAmount

        if (abs(x = offset.value.y) <= totalSlideMoveHeight.element) {
            maxOffset.element = offset.value
            initSlide.element = offset.value.y
            if (-totalSlideMoveHeight.element >= offset.value.y) {
                initSlide.element = -totalSlideMoveHeight.element
            } else if (offset.value.y >= totalSlideMoveHeight.element) {
                initSlide.element = totalSlideMoveHeight.element
            }
            uiViewModel.zoomFactor.setValue(initSlide.element)
        } else {
            // With a bound of 200, an offset y of 180 plus a 40 drag gives 220, so the offset
            // returns to y 180 and the zoom stays the same.
            offset.value = maxOffset.element
        }
    }

}
