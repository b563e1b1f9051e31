/*
 * Applies the same constraints as FilterRowConstraints: horizontally between the shutter's end and
 * the filter button's start, and vertically centred on the shutter.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class FilterRowLayoutConstraints(
    private val shutterBtn: ConstrainedLayoutReference,
    private val filterBtn: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.linkTo(shutterBtn.end, filterBtn.start)
        constrainScope.centerVerticallyTo(shutterBtn)
    }
}
