/*
 * Places an element in the vertical gap between the sticker button's bottom and the shutter
 * button's top.
 */
package app.camera.ui2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class StickerButtonConstraints(
    private val stickerBtn: ConstrainedLayoutReference,
    private val shutterBtn: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // With two anchors, linkTo centers the element in that gap at the default 0.5 bias. The
        // horizontal center comes from the shutter button.
        constrainAs.linkTo(stickerBtn.bottom, shutterBtn.top)
        constrainAs.centerHorizontallyTo(shutterBtn)
    }
}
