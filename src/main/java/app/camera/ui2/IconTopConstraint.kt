/*
 * Centres the element in its parent both horizontally and vertically.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object IconTopConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.centerTo(constrainScope.parent)
    }
}
