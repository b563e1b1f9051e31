package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the composable horizontally between the shutter's end and the filter button's start,
 * centred vertically on the shutter.
 */
class FilterRowConstraints(
    private val shutterBtn: ConstrainedLayoutReference,
    private val filterBtn: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(`$this$constrainAs`: ConstrainScope) {
        `$this$constrainAs`.linkTo(shutterBtn.end, filterBtn.start)
        `$this$constrainAs`.centerVerticallyTo(shutterBtn)
    }
}
