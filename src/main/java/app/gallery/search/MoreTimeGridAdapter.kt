/*
 * Reuses SearchResultAdapter2's binding and click handling and swaps in the more-time item layout,
 * so every row is inflated from that layout and wrapped in the inherited SearchResultHolder.
 */
package app.gallery.search

import android.view.LayoutInflater
import android.view.ViewGroup
import app.search.SearchResultAdapter2
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import listener.ItemClickListener

class MoreTimeGridAdapter(
    searchResult: List<SearchResult>,
    onItemClickListener: ItemClickListener
) : SearchResultAdapter2(searchResult, onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultAdapter2.SearchResultHolder {
        // The parent is passed so the layout's size attributes resolve, while attachToRoot stays
        // false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.cgallery_item_more_time,
            parent, false
        )
        return SearchResultHolder(
            view
        )
    }

}
