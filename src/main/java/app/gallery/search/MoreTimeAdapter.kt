/*
 * Reuses TimeSearchAdapter's binding and click handling and changes only the row layout: each row
 * is inflated from the more-time item layout and wrapped in the inherited TimeViewHolder.
 */
package app.gallery.search

import android.view.LayoutInflater
import android.view.ViewGroup
import app.search.TimeSearchAdapter
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import listener.ItemClickListener

class MoreTimeAdapter(
    searchResult: List<SearchResult>,
    onItemClickListener: ItemClickListener
) : TimeSearchAdapter(searchResult, onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSearchAdapter.TimeViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself once the holder
        // is returned.
        val view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.cgallery_item_more_time,
            parent, false
        )
        return TimeViewHolder(
            view
        )
    }

}
