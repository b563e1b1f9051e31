/*
 * Binds a fixed list of SearchResult values to rows inflated from one item layout, loading each
 * row's cover from its first media item with Glide. Each holder sets its text colours once, when
 * it is created. It takes them from the shared DarkModeHelper, first creating that helper or
 * pointing it at the row's context, and it forwards taps to the item click listener.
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
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.SearchResult
import listener.ItemClickListener
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import java.lang.ref.WeakReference

/**
 * Shows a fixed list of search results. A tap reports the tapped view and bindingAdapterPosition to
 * clickListener.
 */
open class SearchResultAdapter2(
    private val searchResults: List<SearchResult>,
    private val clickListener: ItemClickListener
) : RecyclerView.Adapter<SearchResultAdapter2.SearchResultHolder>() {

    inner class SearchResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val coverImage: ImageView = itemView.findViewById(R.id.img_cover)
        val mTitle: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val mSubTitle: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle)

        init {
            itemView.setOnClickListener(this)
            val context = mSubTitle.context
            // Create the shared helper on first use, otherwise refresh its context
            val current = DarkModeHelper.instance
            if (current == null) {
                val helper = DarkModeHelper()
                val store = ThemeProvider.getInstance(context)
                helper.store = store
                helper.mode = store.themeMode
                helper.contextRef = WeakReference(context)
                DarkModeHelper.instance = helper
            } else {
                current.contextRef = WeakReference(context)
            }
            // Colours are set only here, so rebinding a recycled holder to another position keeps
            // them; a theme switch reaches only holders created afterwards.
            val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
            mTitle.setTextColor(ContextCompat.getColor(mTitle.context, if (isDarkMode) R.color.dark_search_text_subtitle else R.color.search_text_subtitle))
            mSubTitle.setTextColor(ContextCompat.getColor(mSubTitle.context, if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))
        }

        override fun onClick(view: View?) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder no longer
            // maps to an item, and it is passed on unchanged.
            if (view != null) clickListener.onItemClick(view, bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cgallery_item_search_time, parent, false)
        return SearchResultHolder(itemView)
    }

    override fun getItemCount(): Int = searchResults.size

    override fun onBindViewHolder(holder: SearchResultHolder, position: Int) {
        val searchResult = searchResults[position]
        // A result with no media items starts no image load, and the cover is cleared instead.
        if (searchResult.mediaItems.isNotEmpty()) {
            // Only the first media item's path is used as the cover, center-cropped into the image
            // view.
            Glide.with(holder.itemView)
                .load(searchResult.mediaItems[0].path)
                .centerCrop()
                .into(holder.coverImage)
        } else {
            // Clearing matters because holders are recycled: a load started for an earlier result
            // could otherwise still finish into this view.
            Glide.with(holder.itemView).clear(holder.coverImage)
            holder.coverImage.setImageDrawable(null)
        }
        holder.mTitle.text = searchResult.title
        // count is shown as a plain number and is not checked against the size of mediaItems.
        holder.mSubTitle.text = searchResult.count.toString()
    }
}
