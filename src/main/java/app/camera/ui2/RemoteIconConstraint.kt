/*
 * Centres the element horizontally on the icon's end edge and vertically on its bottom edge, which
 * places it over the icon's bottom-right corner.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class RemoteIconConstraint(val icon: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.linkTo(start = icon.end, end = icon.end)
        constrainScope.linkTo(top = icon.bottom, bottom = icon.bottom)
    }
}
