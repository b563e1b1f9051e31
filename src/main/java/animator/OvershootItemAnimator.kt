/*
 * Overrides DefaultItemAnimator's add: the item view's scale is zeroed at once, then animated back
 * to 1 over addDuration, and the holder is reported finished when the animation ends.
 */
package animator

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Grows added items from nothing to full size with the given interpolator. */
class OvershootItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(addDuration)
            .withEndAction { dispatchAddFinished(holder) }.start()
        // False: nothing is queued for runPendingAnimations, and the end action reports the add
        // finished.
        return false
    }
}
