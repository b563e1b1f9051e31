package app.transition

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A [coil.target.Target] whose view can show a transition between drawables.
 */
interface ImageTransitionTarget : coil.target.Target {

    /** The drawable shown before the transition starts. */
    val placeholder: Drawable?

    /** The [android.view.View] that displays the image. */
    val view: View
}
