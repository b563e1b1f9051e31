package app.camera.ui2

import l2.ConstrainScope
import l2.ConstrainedLayoutReference

/**
 * Passes cameraView to scope.b, the same call ConstrainFourthEdgeToCameraView makes.
 */
class ConstrainThirdEdgeToCameraView(val cameraView: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.b(cameraView)
    }
}
