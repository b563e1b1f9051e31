/*
 * Opens the detail page for a clicked location result from beforeLocationResults and publishes it
 * through searchResultLiveData.
 */
package app.search

import android.view.View
import listener.ItemClickListener

class TimeClickListener(private val fragment: SearchFragment) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // The position indexes the list that LocationResultObserver fills.
        fragment.detailSearchResult = fragment.beforeLocationResults[position]
        fragment.lastDetailResult = fragment.detailSearchResult
        // Clearing this stops TimeResultObserver from republishing a time result over this one.
        fragment.pendingSearchResult = null
        SearchLiveData.searchResultLiveData.value = fragment.lastDetailResult
        fragment.showDetailFragment()
    }
}
