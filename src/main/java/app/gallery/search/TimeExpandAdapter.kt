/*
 * Lists groups of media items, one row per group, with a cover that Glide loads from the URI of
 * the group's first item. displayType is fixed for the whole adapter and picks the text: type 1
 * shows the first item's title and the group's date range, type 2 shows the first item's featured
 * label. Row clicks go to the ItemClickListener with the row's adapter position, and the owner
 * resolves the group from it.
 */
package app.gallery.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import listener.ItemClickListener

class TimeExpandAdapter(
    mediaCollection: List<List<MediaItem>>,
    val displayType: Int,
    val clickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is stored as given, so rows reflect later changes to it only after the owner
     * notifies the adapter.
     */
    private val collections: List<List<MediaItem>> = mediaCollection

    inner class ExpandViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val coverView: AppCompatImageView = itemView.findViewById(R.id.image_cover)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val subTitleView: AppCompatTextView = itemView.findViewById(R.id.tv_sub_title)

        init {
            view.setOnClickListener(this)
        }

        /**
         * bindingAdapterPosition is passed as it is, which can be NO_POSITION if the row is no
         * longer bound.
         */
        override fun onClick(view: View?) {
            view?.let {
                clickListener.onItemClick(it, bindingAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    /**
     * Every group must hold at least one item, because items[0] is read for all display types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ExpandViewHolder).let {
            var items = collections[position]
            // display type 1 shows a title and a date range, 2 shows the featured label
            when(displayType) {
                1 -> {
                    it.titleView.setText(items[0].title)
                    val startDate = items[0].formattedDate
                    // If the first item's formattedDate is A and the last item's is B, the
                    // subtitle reads "A~B"; a single-item group, or equal dates, shows A only.
                    val endDate = items[items.size - 1].formattedDate
                    it.subTitleView.setText(
                        if (startDate != endDate)
                            "$startDate~$endDate"
                        else
                            startDate
                    )
                }
                // Only featured image and video items set a label, and neither the title nor the
                // subtitle is set for any other item kind.
                2 -> {
                    items[0].let { item ->
                        when(item) {
                            is FeaturedImageItem -> it.subTitleView.setText(item.label)
                            is FeaturedVideoItem -> it.subTitleView.setText(item.label)
                        }
                    }
                }
            }

            // Glide is tied to the row view, so the load follows that view's lifecycle and a
            // rebind replaces the earlier request for the same cover view.
            Glide.with(it.itemView)
                .load(items[0].getUri())
                .into(it.coverView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExpandViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_time_expand,
                parent,
                false
            )
        )
    }
}
