/*
 * Receives the list of time search results and copies it into the fragment's beforeTimeResults,
 * which ResultClickListener indexes by clicked position. If a time detail is pending
 * (pendingSearchResult, set by ResultClickListener), it republishes the refreshed entry with the
 * same time. If no entry matches, it publishes an empty placeholder and stores that placeholder as
 * the new pending result. The adapter is redrawn on every update.
 */
package app.search

import android.view.View
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.SearchResult

class TimeResultObserver<T>(
    private val fragment: SearchFragment,
    private val adapter: SearchResultAdapter2
) : Observer<T> {
    override fun onChanged(t: T) {
        // Unchecked cast. Any value that is not a list of SearchResult fails here.
        val searchResults = t as List<SearchResult>

        // Cleared and refilled in place, so the contents are replaced while the list object stays
        // the same.
        fragment.beforeTimeResults.clear()
        fragment.beforeTimeResults.addAll(searchResults)

        if (searchResults.isNotEmpty()) {
            fragment.timeTitle.visibility = View.VISIBLE
            // Nothing is republished while pendingSearchResult is null. TimeClickListener sets it
            // to null when a location result is opened.
            fragment.pendingSearchResult?.let { pendingResult ->
                var found = false
                for (searchResult in fragment.beforeTimeResults) {
                    // Matching is by time only. The first entry with an equal time wins.
                    if (searchResult.time == pendingResult.time) {
                        found = true
                        SearchLiveData.searchResultLiveData.value =
                            searchResult
                        break
                    }
                }
                if (!found) {
                    // The placeholder has count 0 and no media, so the detail page shows an empty
                    // result and not stale media. Storing it keeps it pending, so the next update
                    // can still look for a match.
                    val timeResult = SearchResult(
                        time = pendingResult.time,
                        date = pendingResult.date,
                        count = 0,
                        mediaItems = mutableListOf(),
                        location = pendingResult.location,
                        region = pendingResult.region,
                        city = pendingResult.city,
                        district = pendingResult.district,
                        street = pendingResult.street,
                        title = pendingResult.title
                    )
                    fragment.pendingSearchResult = timeResult
                    SearchLiveData.searchResultLiveData.value = timeResult
                }
            }
        }
        adapter.notifyDataSetChanged()

    }
}
