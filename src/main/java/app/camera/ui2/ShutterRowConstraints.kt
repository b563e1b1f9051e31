/*
 * Places an element in the vertical gap below either the stop button or the beauty button,
 * depending on the recording state, and centers it on the shutter button.
 */
package app.camera.ui2

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.camera.ui.RecordState

@Suppress("UNUSED_PARAMETER")
internal class ShutterRowConstraints(
    private val videoStop: ConstrainedLayoutReference,
    private val beautyBtn: ConstrainedLayoutReference,
    private val shutterBtn: ConstrainedLayoutReference,
    private val recordingUiState: State<RecordState>
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // The state is read each time the constraints are evaluated, so the chosen anchor follows
        // the current recording state.
        val currentRecordingState = recordingUiState.value

        // Only Paused uses the stop button's bottom. Every other state, Revert included, uses the
        // beauty button's bottom. Both ends link to the parent's bottom.
        if (currentRecordingState == RecordState.Paused) {
            constrainAs.linkTo(videoStop.bottom, constrainAs.parent.bottom)
        } else {
            constrainAs.linkTo(beautyBtn.bottom, constrainAs.parent.bottom)
        }

        constrainAs.centerHorizontallyTo(shutterBtn)
    }
}
