package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Spans the camera view from its top to its bottom edge, as ConstrainFirstEdgeToCameraView does.
 */
class ConstrainSecondEdgeToCameraView(val cameraView: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.linkTo(cameraView.top, cameraView.bottom)
    }
}
