/*
 * A click handler that finishes the given ActionViewActivity, whichever view was clicked.
 */
package app.gallery.detail

import android.view.View
import com.fenvaro.photos.gallery.common.ui.detail.ActionViewActivity

class FinishClickListener(private val activity: ActionViewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
