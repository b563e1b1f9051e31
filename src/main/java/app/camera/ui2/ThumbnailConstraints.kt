/*
 * Positions an element vertically by recording state and keeps it centered on the shutter button.
 */
package app.camera.ui2

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import app.camera.ui.RecordState

@Suppress("UNUSED_PARAMETER")
internal class ThumbnailConstraints(
    private val videoCancel: ConstrainedLayoutReference,
    private val thumbnail: ConstrainedLayoutReference,
    private val shutterBtn: ConstrainedLayoutReference,
    private val recordingUiState: State<RecordState>
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Read on every evaluation, so a change in recording state can move the element between
        // the two gaps.
        val currentRecordingState = recordingUiState.value

        // Paused and Revert both put it between the parent's top and the cancel button's top.
        // Other states put it between the thumbnail's bottom and the shutter's top.
        if (currentRecordingState == RecordState.Paused || currentRecordingState == RecordState.Revert) {
            constrainAs.linkTo(constrainAs.parent.top, videoCancel.top)
        } else {
            constrainAs.linkTo(thumbnail.bottom, shutterBtn.top)
        }

        // Horizontal centering on the shutter applies in every state.
        constrainAs.centerHorizontallyTo(shutterBtn)
    }
}
