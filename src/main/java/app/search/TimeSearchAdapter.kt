/*
 * Shows search results as cards, each with a cover image, the city as its title and the media
 * count as its subtitle. A card click is handed to the given ItemClickListener along with the
 * card's position. Glide loads the cover from the first media item's path. When there are no
 * media, the cover is cleared. Each view holder reads the dark-mode state once, when it is
 * created, and sets its text colours from it.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import listener.ItemClickListener
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import com.fenvaro.photos.gallery.data.bean.SearchResult
import java.lang.ref.WeakReference

open class TimeSearchAdapter(
    private val searchResult: List<SearchResult>,
    private val clickListener: ItemClickListener
) : RecyclerView.Adapter<TimeSearchAdapter.TimeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        return TimeViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.cgallery_item_search_time, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return searchResult.size
    }

    /**
     * Glide.with(itemView) ties the load to that view's lifecycle, and centerCrop fills the cover
     * bounds.
     */
    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        searchResult[position].let { result ->
            if (result.mediaItems.isNotEmpty()) {
                com.bumptech.glide.Glide.with(holder.itemView)
                    .load(
                        result.mediaItems[0]!!.path
                    )
                    .centerCrop().into(holder.cover)
            } else {
                // Clearing cancels any earlier load on this recycled holder, so the previous
                // result's image cannot appear. The drawable is then set to null.
                com.bumptech.glide.Glide.with(holder.itemView).clear(holder.cover)
                holder.cover.setImageDrawable(null)
            }
            // A null city leaves the title empty.
            holder.mTitle.text = result.city
            holder.mSubTitle.text = "${result.count}"
        }
    }

    /**
     * Inner class, so onClick can reach the adapter's clickListener.
     */
    inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val cover: ImageView = itemView.findViewById(R.id.img_cover)
        val mTitle: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val mSubTitle: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle)

        /**
         * The first holder creates the shared DarkModeHelper. Later holders only point its weak
         * context reference at their own context, which is the same context as itemView's.
         */
        init {
            itemView.setOnClickListener(this)
            var darkModeHelper = DarkModeHelper.instance
            if (darkModeHelper == null) {
                darkModeHelper = DarkModeHelper()
                darkModeHelper.store = ThemeProvider.getInstance(mSubTitle.context)
                darkModeHelper.mode = darkModeHelper.store!!.themeMode
                darkModeHelper.contextRef = WeakReference(mSubTitle.context)
                DarkModeHelper.instance = darkModeHelper
            } else {
                darkModeHelper.contextRef = WeakReference(mSubTitle.context)
            }
            // Read once per holder. Existing holders keep their colours after a theme change.
            val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
            mTitle.setTextColor(
                ContextCompat.getColor(
                    mTitle.context, if (isDarkMode) R.color.dark_search_text_subtitle else R.color.search_text_subtitle
                )
            )
            mSubTitle.setTextColor(
                ContextCompat.getColor(
                    mSubTitle.context,
                    if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
                )
            )
        }

        /**
         * The position passed on is bindingAdapterPosition at click time, not the index bound
         * earlier.
         */
        override fun onClick(view: View?) {
            view?.let {
                clickListener.onItemClick(it, bindingAdapterPosition)
            }
        }
    }
}
