/*
 * Places the element horizontally between the parent's start and the sticker button's start, and
 * centres it vertically on the shutter button.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class StickerShutterConstraints(
    private val stickerBtn: ConstrainedLayoutReference,
    private val shutterBtn: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.linkTo(constrainScope.parent.start, stickerBtn.start)
        constrainScope.centerVerticallyTo(shutterBtn)
    }
}
