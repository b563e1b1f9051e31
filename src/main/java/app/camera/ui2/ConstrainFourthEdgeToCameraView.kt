package app.camera.ui2

import l2.ConstrainScope
import l2.ConstrainedLayoutReference

/**
 * Passes cameraView to scope.b, the same call ConstrainThirdEdgeToCameraView makes.
 */
class ConstrainFourthEdgeToCameraView(val cameraView: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.b(cameraView)
    }
}
