/*
 * Clears every recorded segment in place, selects index 0 and returns the capture state to Idle.
 * The state keeps the same list instance.
 */
package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel

class ResetRecordStateAction(
    private val recordGroupValue: MutableState<ArrayList<Float>>,
    private val uiViewModel: CameraUiViewModel
) : Function0<Unit> {
    override operator fun invoke() {
        recordGroupValue.value.removeAll(AlwaysTrueFloatMapper)
        uiViewModel.setSelectedIndex(0)
        uiViewModel.setCaptureState(RecordState.Idle)
    }
}
