/*
 * Adds no constraints, so the element stays unconstrained in its layout.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

object EmptyLutConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
    }
}
