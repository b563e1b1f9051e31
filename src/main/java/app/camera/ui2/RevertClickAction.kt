/*
 * Handles taps on the revert control by dropping entries from a shared list and moving the view
 * model's capture state and zoom level to match.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel

internal class RevertClickAction(
    private val recordGroupValue: MutableState<ArrayList<Float>>,
    private val revertState: MutableState<Boolean>,
    private val uiViewModel: CameraUiViewModel,
    private val onCancelVideoClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // With an empty list a tap does nothing, not even toggling the armed flag.
        if (recordGroupValue.value.size > 0) {
            // The first tap arms the revert, the next one removes the last recorded segment.
            if (revertState.value) {
                recordGroupValue.value.remove(recordGroupValue.value.last())
                uiViewModel.setCaptureState(RecordState.Revert)

                // Emptying the list ends the recording: the cancel callback runs, the grid is
                // shown and then hidden in that order, and capture returns to Idle.
                if (recordGroupValue.value.size == 0) {
                    onCancelVideoClicked()
                    uiViewModel.setGridVisible(true)
                    uiViewModel.setCaptureState(RecordState.Idle)
                    uiViewModel.setGridVisible(false)
                } else {
                    if (recordGroupValue.value.size > 0) {
                        // For example, [1.0, 2.5] becomes [1.0] and zoomLevel becomes 1.0.
                        val lastTime = recordGroupValue.value.last()
                        uiViewModel.zoomLevel.value = lastTime
                    }
                }
            }
            // The flag also flips after a removal, so a removal disarms the control and the next
            // tap arms it again.
            revertState.value = !revertState.value
        }
    }
}
