package app.transition

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A [y5.b_2] whose view can show a transition between drawables.
 */
interface ImageTransitionTarget : y5.b_2 {

    /** The drawable shown before the transition starts. */
    val placeholder: Drawable?

    /** The [android.view.View] that displays the image. */
    val view: View
}
