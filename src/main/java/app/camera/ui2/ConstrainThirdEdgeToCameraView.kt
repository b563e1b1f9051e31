package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Centres on the camera view, as ConstrainFourthEdgeToCameraView does.
 */
class ConstrainThirdEdgeToCameraView(val cameraView: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerTo(cameraView)
    }
}
