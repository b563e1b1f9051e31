/*
 * Opens the detail page for a clicked time result from beforeTimeResults and publishes it through
 * searchResultLiveData.
 */
package app.search

import android.view.View
import listener.ItemClickListener

class ResultClickListener(private val fragment: SearchFragment) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        fragment.detailSearchResult = fragment.beforeTimeResults[position]
        fragment.pendingSearchResult = fragment.detailSearchResult
        // Clearing this stops LocationResultObserver from republishing a location result over the
        // one chosen here.
        fragment.lastDetailResult = null
        SearchLiveData.searchResultLiveData.value = fragment.pendingSearchResult
        fragment.showDetailFragment()
    }
}
