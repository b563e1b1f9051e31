/*
 * Handles a tap on the camera preview. If the bottom state is not Main, the tap only returns it to
 * Main. Otherwise, in touch-shot mode, the tap toggles touch-shot running through the
 * permission-gated callback; when touch-shot mode is off, the offset goes to onFocusSingleTap.
 */
package app.camera.ui2

import app.camera.ui.RecordState
import app.camera.ui3.CameraUiViewModel
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

class FocusTapHandler(
    val bottomState: InputEditorActionListener,
    val onBottomStateChanged: (InputEditorActionListener) -> Unit,
    val isTouchShot: State<Boolean>?,
    val onStartVideoWithPremision: (() -> Unit) -> Unit,
    val onFocusSingleTap: (Offset, Boolean) -> Unit,
    val cameraUiVM: CameraUiViewModel,
    val recordingState: State<RecordState>
) : (Offset) -> Unit {
    override fun invoke(pointerOffset: Offset) {
        if (bottomState != InputEditorActionListener.Main) onBottomStateChanged.invoke(InputEditorActionListener.Main)
        else if (isTouchShot!!.value) {
            onStartVideoWithPremision.invoke {
                // Taps made while recording are ignored, and stopping touch shot also sets the
                // flash mode to 0.
                if (recordingState.value == RecordState.Idle) {
                    if (cameraUiVM.isTouchShotRunning.value == true) {
                        cameraUiVM.setTouchShotRunning(false)
                        cameraUiVM.setFlashMode(0)
                    } else {
                        cameraUiVM.setTouchShotRunning(true)
                    }
                }
            }
        } else onFocusSingleTap(pointerOffset, isTouchShot.value)
    }
}
