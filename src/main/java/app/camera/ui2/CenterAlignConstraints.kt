/*
 * Reusable ConstraintLayout rule that centers an element in its parent on both axes.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterAlignConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) { with(parent) {
        // Because of the inner with(parent), top and bottom here are the parent's anchors.
        linkTo(top, bottom)
        centerHorizontallyTo(parent)
    } }
}
