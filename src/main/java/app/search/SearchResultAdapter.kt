/*
 * Shows a list of search results, one row each, with an icon, a title and a count. A click is
 * handed to the given ItemClickListener along with the row's position. The icon and the title
 * follow the same field order: location, date, text, then time. Part of the title that matches the
 * keyword is coloured. Each view holder reads the dark-mode state once, from a shared
 * DarkModeHelper, when it is created.
 */
package app.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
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

class SearchResultAdapter(
    private val searchResult: List<SearchResult>,
    private val clickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return searchResult.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only SearchResultViewHolder.
        val searchResultViewHolder = holder as SearchResultViewHolder
        val searchResult = this.searchResult[position]
        // Location beats date, and date beats text. A result with none of these, such as a
        // time-only one, falls back to the date icon.
        if (searchResult.location != null) {
            searchResultViewHolder.icon.setImageResource(if (searchResultViewHolder.isDarkMode) R.drawable.search_ic_location_dark else R.drawable.search_ic_location)
        } else if (searchResult.date != null) {
            searchResultViewHolder.icon.setImageResource(if (searchResultViewHolder.isDarkMode) R.drawable.search_ic_date_dark else R.drawable.search_ic_date)
        } else if (searchResult.text != null) {
            searchResultViewHolder.icon.setImageResource(if (searchResultViewHolder.isDarkMode) R.mipmap.search_ic_text_dark else R.mipmap.search_ic_text)
        } else {
            searchResultViewHolder.icon.setImageResource(if (searchResultViewHolder.isDarkMode) R.drawable.search_ic_date_dark else R.drawable.search_ic_date)
        }

        // This colour marks the matched keyword.
        val themeColorTitle: Int =
            ContextCompat.getColor(searchResultViewHolder.itemView.context, R.color.title_blue)

        // The title uses location, date, text, then time, following the icon priority.
        var temp: String? = searchResult.location ?: searchResult.date ?: searchResult.text ?: searchResult.time
        val charSequence: CharSequence?
        // A title containing the keyword is shown with the keyword highlighted
        if (temp != null && searchResult.keyword != null && temp.contains(
                searchResult.keyword!!,
                true
            )
        ) {
            // Both contains and indexOf ignore case, so the index is never -1 here. For the title
            // "Paris Trip" and keyword "trip", the span covers 6 to 10, which is "Trip". Only the
            // first occurrence is coloured.
            charSequence = SpannableString(temp).apply {
                setSpan(
                    ForegroundColorSpan(themeColorTitle),
                    temp!!.indexOf(searchResult.keyword!!, ignoreCase = true),
                    temp!!.indexOf(searchResult.keyword!!, ignoreCase = true) + searchResult.keyword!!
                        .length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // A non-matching title is shown as plain text.
            charSequence = temp
        }

        searchResultViewHolder.mTvTitle.text = charSequence
        // The count is shown as plain decimal text.
        searchResultViewHolder.mTvCount.text = "${searchResult.count}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchResultViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.cgallery_item_search_time_result, parent, false)
        )
    }

    /**
     * Inner class, so onClick can reach the adapter's clickListener.
     */
    private inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val mTvTitle: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val mTvCount: AppCompatTextView = itemView.findViewById(R.id.tv_count)
        val icon: ImageView = itemView.findViewById(R.id.ic_image)
        val isDarkMode: Boolean

        /**
         * The first holder creates the shared DarkModeHelper from ThemeProvider's theme mode.
         * Every holder after that only swaps in a weak reference to its own context.
         */
        init {
            var darkModeHelper = DarkModeHelper.instance
            if (darkModeHelper == null) {
                darkModeHelper = DarkModeHelper()
                darkModeHelper.store = ThemeProvider.getInstance(itemView.context)
                darkModeHelper.mode = darkModeHelper.store!!.themeMode
                darkModeHelper.contextRef = WeakReference(itemView.context)
                DarkModeHelper.instance = darkModeHelper
            } else {
                darkModeHelper.contextRef = WeakReference(itemView.context)
            }
            // Read once per holder, so a recycled holder keeps the mode it was created with until
            // new holders are inflated.
            isDarkMode = DarkModeHelper.instance!!.isDarkMode()
            itemView.setOnClickListener(this)
            val titleColor: Int = ContextCompat.getColor(
                itemView.context, if (isDarkMode) R.color.dark_fragment_search_result_title
                else R.color.fragment_search_result_title
            )
            // Title and count use the same colour. The keyword span set in onBindViewHolder paints
            // over the title colour.
            mTvTitle.setTextColor(titleColor)
            mTvCount.setTextColor(titleColor)
        }

        /**
         * The position passed on is bindingAdapterPosition at click time, not the index bound
         * earlier.
         */
        override fun onClick(v: View?) {
            v?.let {
                clickListener.onItemClick(v, bindingAdapterPosition)
            }
        }
    }
}
