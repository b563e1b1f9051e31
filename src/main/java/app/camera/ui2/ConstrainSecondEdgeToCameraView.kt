package app.camera.ui2

import l2.ConstrainScope
import l2.ConstrainedLayoutReference

/**
 * Passes cameraView to scope.a, the same call ConstrainFirstEdgeToCameraView makes.
 */
class ConstrainSecondEdgeToCameraView(val cameraView: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.a(cameraView)
    }
}
