package app.camera.ui2

import androidx.compose.runtime.MutableState
import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel

/**
 * 监听器：录制取消
 */
internal class RecordCancelAction(
    private val uiViewModel: CameraUiViewModel,
    private val recordGroupValue: MutableState<ArrayList<Float>>,
    private val onCancelVideoClicked: () -> Unit
) : () -> Unit {

    /**
     * Resets capture to Idle. Any recorded values are cleared and the selected index goes back to
     * 0. The cancel callback runs first, so Idle does not save the recording.
     */
    override fun invoke() {
        onCancelVideoClicked()
        uiViewModel.setGridVisible(true)
        uiViewModel.setCaptureState(RecordState.Idle)
        uiViewModel.setGridVisible(false)
        if (recordGroupValue.value.size > 0) {
            recordGroupValue.value.removeAll(AlwaysTrueFloatPredicate)
            uiViewModel.setSelectedIndex(0)
        }
    }
}
