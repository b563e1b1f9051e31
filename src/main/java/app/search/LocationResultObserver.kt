/*
 * Receives the list of location search results and copies it into the fragment's
 * beforeLocationResults, which TimeClickListener indexes by clicked position. If a location detail
 * is open (lastDetailResult, set by TimeClickListener), it republishes the refreshed entry with
 * the same city. If no entry matches, it publishes an empty placeholder. The adapter is redrawn on
 * every update.
 */
package app.search

import android.view.View
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.SearchResult

class LocationResultObserver<T>(
    private val fragment: SearchFragment,
    private val adapter: TimeSearchAdapter
) : Observer<T> {
    override fun onChanged(t: T) {
        // Unchecked cast. Any value that is not a list of SearchResult fails here.
        val searchResults = t as List<SearchResult>

        // Cleared and refilled in place, so the contents are replaced while the list object stays
        // the same.
        fragment.beforeLocationResults.clear()
        fragment.beforeLocationResults.addAll(searchResults)

        if (searchResults.isNotEmpty()) {
            fragment.locationTitle.visibility = View.VISIBLE
            // Nothing is republished while lastDetailResult is null. ResultClickListener sets it
            // to null when a time result is opened.
            fragment.lastDetailResult?.let { pendingResult ->
                var found = false
                for (searchResult in fragment.beforeLocationResults) {
                    // Matching is by city only. The first entry with an equal city wins.
                    if (searchResult.city == pendingResult.city) {
                        found = true
                        SearchLiveData.searchResultLiveData.value =
                            searchResult
                        break
                    }
                }
                if (!found) {
                    // The placeholder copies the descriptive fields but has count 0 and no media.
                    // The detail page then shows it as empty, not as stale media.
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
        // Runs for empty lists too, so the emptied list is redrawn.
        adapter.notifyDataSetChanged()

    }
}
