package app.search

import android.view.View
import app.listener.ItemClickListener

class TimeClickListener(private val fragment: SearchFragment) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // The position indexes beforeLocationResults; pendingSearchResult is cleared so only
        // lastDetailResult is restored.
        fragment.detailSearchResult = fragment.beforeLocationResults[position]
        fragment.lastDetailResult = fragment.detailSearchResult
        fragment.pendingSearchResult = null
        SearchLiveData.searchResultLiveData.m(fragment.lastDetailResult)
        fragment.showDetailFragment()
    }
}
