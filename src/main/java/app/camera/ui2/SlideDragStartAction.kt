/*
 * Drag-start action: it sets loading on the view model, raises state and clears the hold-drag
 * flag, so the drag begins unmarked.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui3.CameraUiViewModel

internal class SlideDragStartAction(
    private val uiViewModel: CameraUiViewModel,
    private val state: MutableState<Boolean>,
    private val holdDrageState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        uiViewModel.setLoading(true)
        state.value = true
        holdDrageState.value = false
    }
}
