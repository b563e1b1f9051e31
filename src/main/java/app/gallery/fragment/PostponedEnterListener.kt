/*
 * Starts the activity's postponed enter transition at the recycler view's first global layout,
 * removing itself first so it runs only once.
 */
package app.gallery.fragment

import android.view.ViewTreeObserver

class PostponedEnterListener(private val fragment: BaseMediaFragment<*>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.activity?.startPostponedEnterTransition()
    }
}
