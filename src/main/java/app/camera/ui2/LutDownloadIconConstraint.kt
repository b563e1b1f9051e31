/*
 * Aligns the element's end and top edges with the icon's end and top edges, so it sits inside the
 * icon's top-right corner.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class LutDownloadIconConstraint(val icon: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(icon.end)
        constrainScope.top.linkTo(icon.top)
    }
}
