/*
 * Feeds a RecyclerView grid of a dated media timeline: media thumbnails, date title rows with a
 * select-whole-day box, a count-and-search placeholder row and a progress header. Lists come in
 * through submitList. On API 29 they replace a local list and the diff listener is called by hand;
 * on other APIs an AsyncListDiffer computes the change, and after every submit but the first a
 * posted pass redraws the visible grid range. Binding reads shared flags (spanCount,
 * selectionMode, searchEnabled, headerEnabled) and the caller's selection list and day map, so
 * callers change those and then ask for a rebind. Clicks, long clicks and day checkbox toggles go
 * back to the listeners passed in, with adapter positions.
 */
package app.gallery.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import app.gallery.listener.DaySelectListener
import listener.ItemClickListener
import listener.ItemLongClickListener
import prefs.ThemeProvider
import app.storage.DateFormats
import app.storage.MediaDirs
import app.theme.DarkModeHelper
import app.timeline.DateItem
import screen.ScreenSize
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.Rotate
import progress.ProgressDetails
import com.fenvaro.photos.gallery.common.widget.TimeDetailHeader
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import app.timeline.MediaPlaceholderItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.lang.ref.WeakReference

/**
 * T is the row type, and getItemViewType maps each row to a view type by its runtime class.
 * selectedIndices and selectedDayMap are only read here, so their owner must update them and then
 * rebind. The adapter is also Glide's preload model provider and builds preload requests from the
 * same thumbnail request it binds with.
 */
class GalleryAdapter<T : DateItem>(
    private val clickListener: ItemClickListener?,
    private val longClickListener: ItemLongClickListener?,
    private val onSelectDayListener: DaySelectListener,
    private val selectedIndices: List<Int>,
    private val selectedDayMap: Map<String, MutableList<MediaItem>>,
    private val thumbnailRequest: RequestBuilder<Drawable>,
    private var thumbSize: Int,
    private val differListener: AsyncListDiffer.ListListener<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<T> {

    /**
     * Column count of the grid: 2 switches media cells to fit-center at half-screen size, and more
     * than 5 turns on the compact icon sizes and hides video durations.
     */
    var spanCount = 0
    /**
     * Header and footer counts are only read by getItemOffset; nothing in the adapter sets them.
     */
    var headerCount = 0
    var footerCount = 0
    /**
     * Shows checkboxes and zoom buttons on media cells and day checkboxes on titles; change it
     * through switchSelectionMode so bound rows refresh.
     */
    var selectionMode = false

    /**
     * The differ dispatches its updates to this adapter; it is used on every API level but 29.
     */
    private val differ: AsyncListDiffer<T> = AsyncListDiffer(this, ItemDiffCallback())
    /**
     * Backing list used only on API 29, refilled on each submitList.
     */
    private val items = mutableListOf<T>()
    /**
     * Set while attached; supplies the context for preload requests and the view that the
     * visible-range refresh is posted on.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Also shows the zoom button on media cells, as selectionMode does.
     */
    var searchEnabled = false
    /**
     * Enables the search button; when disabled the button is drawn at 0.3 alpha.
     */
    var headerEnabled = true
    /**
     * When this is exactly 1 in selection mode, media checkboxes are hidden.
     */
    var selectedDayCount: Int? = null

    init {
        // The listener is registered with the differ only off API 29; on API 29 submitList calls
        // it directly, so it gets one call per submit either way.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            differ.addListListener(differListener)
        }
    }

    // On API 29 the list is kept locally instead of going through the differ.
    fun getCurrentList(): List<T> =
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) items else differ.currentList

    /**
     * Out-of-range positions give null instead of throwing, for example when preload asks past the
     * end.
     */
    fun getItem(position: Int): T? =
        if (position in 0 until getCurrentList().size) getCurrentList().get(position)
        else null

    fun getItemOffset(): Int = headerCount + footerCount

    // The first submitted list needs no refresh of the visible range.
    var skipNextUpdate = true

    /**
     * Rebinds every row so each holder picks up the new mode: checkbox, overlay and zoom
     * visibility are all set in onBindViewHolder.
     */
    fun switchSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        notifyItemRangeChanged(0, itemCount)
    }

    fun submitList(mediaList: List<T>) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The old list is copied before items is cleared, because on API 29 getCurrentList
            // returns items itself and the listener would otherwise see the new contents as the
            // old list.
            var oldList = getCurrentList().toList()
            items.clear()
            items.addAll(mediaList)
            notifyDataSetChanged()
            differListener.onCurrentListChanged(oldList, mediaList)
        } else {
            // AfterSubmitRunnable runs once the differ has committed this list.
            differ.submitList(mediaList, AfterSubmitRunnable(mediaList))
        }
    }

    override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
        val dateItem: DateItem = item
        val context = recyclerView?.context
        // Non-media rows and a detached adapter yield null, so Glide preloads nothing for them;
        // media rows get the grid's rotation and center crop, sized to thumbSize.
        return if (dateItem is MediaItem && context != null)
            thumbnailRequest.clone().load(dateItem.getUri()).transform(turn(dateItem, context), CenterCrop()).override(thumbSize)
        else null
    }

    override fun getPreloadItems(position: Int): MutableList<T> {
        val list = mutableListOf<T>()
        // Takes up to five rows starting at position; e.g. with 10 rows, position 3 gives max 6
        // and end 7 (rows 3 to 7), position 9 gives only row 9, and position 10 gives an empty
        // range.
        val max = itemCount - (position + 1)
        val end = position + (if (max >= 4) 4 else max)
        for (i in position..end) {
            getItem(i)?.let { list.add(it) }
        }
        return list
    }

    /**
     * Type codes: 0 media, 1 day title, 2 placeholder with count and search, 3 progress header;
     * any other row class falls back to 0.
     */
    override fun getItemViewType(position: Int): Int =
        when (getCurrentList()[position]) {
            is MediaItem -> 0
            is TimeLineGroupItem -> 1
            is MediaPlaceholderItem -> 2
            is ProgressDetails -> 3
            else -> 0
        }

    override fun getItemCount(): Int = getCurrentList().size

    /**
     * Media rows use their id and titles their timestamp; placeholder and header rows get the
     * fixed values -1 and -2, which keeps them apart from each other.
     */
    override fun getItemId(position: Int): Long =
        when (getItemViewType(position)) {
            0 -> (getItem(position) as MediaItem).id.toLong()
            1 -> (getItem(position) as TimeLineGroupItem).timestamp.toLong()
            2 -> -1L
            3 -> -2L
            else -> -999L
        }

    override fun onAttachedToRecyclerView(attachedRecyclerView: RecyclerView) {
        recyclerView = attachedRecyclerView
    }

    /**
     * Placeholder rows (2) get the search holder, and progress rows (3) get a TimeDetailHeader
     * built in code rather than inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.cgallery_item_grid_title, parent, false)
                TitleViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.cgallery_header_iamge_search, parent, false)
                SearchViewHolder(view)
            }
            3 -> {
                val header = TimeDetailHeader(parent.context)
                HeaderViewHolder(header)
            }
            else -> {
                val view = inflater.inflate(R.layout.cgallery_item_grid_image, parent, false)
                MediaViewHolder(view)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding branches on the holder's class, and each branch casts the row to the matching
        // item type.
        when (holder) {
            is GalleryAdapter<*>.MediaViewHolder -> {
                val item = getItem(position) as MediaItem
                with(holder) {
                    // The item id is also stored as the cell's view tag.
                    itemView.tag = item.id
                    if (spanCount == 2) {
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        // While the adapter is detached no image is loaded into the cell.
                        recyclerView?.let {
                            val builder = Glide.with(imageView).asDrawable().load(item.getUri()).transform(turn(item, imageView.context))
                            // Screen size is cached in ScreenSize on first use; e.g. a 1080 by
                            // 2340 px display gives a 540 by 1170 px decode size.
                            if (ScreenSize.width == 0) {
                                ScreenSize.width = Resources.getSystem().displayMetrics.widthPixels
                            }
                            val halfWidth = ScreenSize.width / 2
                            if (ScreenSize.height == 0) {
                                ScreenSize.height = Resources.getSystem().displayMetrics.heightPixels
                            }
                            builder.override(halfWidth, ScreenSize.height / 2)
                                .placeholder(if (darkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                                .into(imageView)
                        }
                    } else {
                        // Other span counts crop into the cell using a clone, so the shared
                        // thumbnail request itself is never changed.
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        thumbnailRequest.clone().load(item.getUri()).transform(turn(item, imageView.context), CenterCrop())
                            .placeholder(if (darkMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                            .into(imageView)
                    }

                    // Gives the image a per-item transition name built from its id.
                    imageView.transitionName = item.id.toString()

                    if (searchEnabled || selectionMode) zoomButton.visibility = View.VISIBLE
                    else zoomButton.visibility = View.GONE

                    if (selectionMode) {
                        checkBox.visibility = View.VISIBLE
                        if (selectedDayCount?.toInt() == 1) checkBox.visibility = View.GONE

                        checkBox.setBackgroundResource(R.drawable.cgallery_checkbox_btn)
                        // Checked state comes from selectedIndices by layoutPosition; setting it
                        // fires onCheckedChanged when the value changes, which shows or hides the
                        // overlay.
                        checkBox.isChecked = selectedIndices.contains(layoutPosition)
                    } else {
                        checkBox.visibility = View.GONE
                        // Outside selection mode the overlay is hidden directly, since the
                        // checkbox state is left as it was.
                        selectOverlay.visibility = View.GONE
                    }

                    // Recycled items never show the favorite mark.
                    if (item.favorite && !item.recycled) {
                        favoriteIcon.visibility = View.VISIBLE
                        favoriteIcon.setImageResource(R.drawable.album_ic_favourite_small)
                    } else {
                        favoriteIcon.visibility = View.GONE
                    }

                    val smallMode = spanCount > 5

                    // Non-videos get INVISIBLE rather than GONE, so the text keeps its space in
                    // the layout.
                    when (item) {
                        is VideoItem -> {
                            durationText.text = DateFormats.formatDuration(item.duration)
                            durationText.visibility =
                                if (smallMode) View.GONE else View.VISIBLE
                        }
                        else -> durationText.visibility = View.INVISIBLE
                    }

                    if (item.recycled) {
                        dayText.visibility = View.VISIBLE
                        val timestamp = item.recycledDate
                        val now = System.currentTimeMillis()
                        // With scoped storage the count is the days from now until recycledDate;
                        // otherwise it is 15 minus the days since recycledDate, e.g. recycled 12
                        // days ago gives 3, shown in red.
                        val days = if (MediaDirs.isScopedStorage()) {
                            with(DateFormats) { (timestamp - now).toDays }
                        } else {
                            15 - with(DateFormats) { (now - timestamp).toDays }
                        }

                        dayText.setTextColor(if (days <= 3) Color.RED else Color.WHITE)
                        // Counts above 1 use the plural string, while 1, 0 and negative counts use
                        // the singular one.
                        dayText.text = if (days > 1) {
                            days.toString() + " " +
                                itemView.context.resources.getString(R.string.cgallery_recycler_days)
                        } else {
                            days.toString() + " " +
                                itemView.context.resources.getString(R.string.cgallery_recycler_day)
                        }
                    } else {
                        dayText.visibility = View.GONE
                    }

                    // Converts dp to whole pixels with the device density.
                    fun px(dp: Float) = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        favoriteIcon.context.resources.displayMetrics
                    ).toInt()

                    // For example, at density 3.0 the favorite icon is 54 px normally and 45 px in
                    // compact mode.
                    val favSize = px(if (smallMode) 15f else 18f)
                    val zoomSize = px(if (smallMode) 22f else 26f)
                    val checkSize = px(if (smallMode) 15f else 19f)

                    // Sizes are written on every bind, so a reused holder takes the size for the
                    // current span count.
                    favoriteIcon.layoutParams.width = favSize
                    favoriteIcon.layoutParams.height = favSize
                    zoomButton.layoutParams.width = zoomSize
                    zoomButton.layoutParams.height = zoomSize
                    checkBox.layoutParams.width = checkSize
                    checkBox.layoutParams.height = checkSize
                }
            }

            is GalleryAdapter<*>.TitleViewHolder -> {
                val item = getItem(position) as TimeLineGroupItem
                with(holder) {
                    val dark = isDarkMode(titleText.context)
                    titleText.text = item.formattedDate
                    // The title color follows the dark mode state read on each bind.
                    titleText.setTextColor(
                        ContextCompat.getColor(
                            titleText.context,
                            if (dark) R.color.dark_photo_time_color else R.color.photo_time_color
                        )
                    )

                    if (selectionMode) {
                        titleCheckBox.setButtonDrawable(R.drawable.cgallery_checkbox_title_btn)
                        // The day box is checked only when the day's list in selectedDayMap has
                        // exactly item.count entries; e.g. 7 of 8 selected leaves it clear.
                        val selected = selectedDayMap[item.formattedDate]
                        titleCheckBox.isChecked =
                            if (selected != null && selected.size == item.count) true else false
                        titleCheckBox.visibility = View.VISIBLE
                        // The holder itself handles the click and reports the day's row range.
                        titleCheckBox.setOnClickListener(this)
                    } else {
                        titleCheckBox.visibility = View.GONE
                    }
                }
            }

            is GalleryAdapter<*>.HeaderViewHolder -> {
                val item = getItem(position) as ProgressDetails
                (holder.itemView as TimeDetailHeader).setData(item)
            }

            is GalleryAdapter<*>.SearchViewHolder -> {
                val item = getItem(position) as MediaPlaceholderItem
                with(holder) {
                    // The placeholder's width and height fill the two slots of the count string.
                    mediaCountText.text = mediaCountText.context.getString(
                        R.string.cgallery_album_tips_home,
                        item.width,
                        item.height
                    )
                    // The search button shows only when the placeholder is marked selected.
                    searchButton.visibility = if (!item.isSelected) View.GONE else View.VISIBLE
                    searchButton.isEnabled = headerEnabled
                    if (headerEnabled) searchButton.alpha = 1f
                    else searchButton.alpha = 0.3f
                }
            }
        }
    }

    // Points the shared DarkModeHelper at the given context, creating it on first use.
    private fun isDarkMode(context: Context): Boolean {
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val settings = ThemeProvider.getInstance(context)
            helper.themeProvider = settings
            helper.themeMode = settings.getThemeMode()
            // A weak reference lets the context be collected while the shared helper lives on.
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(context)
        }
        // The non-null assertion holds because both branches leave instance set.
        return DarkModeHelper.instance!!.isDarkMode()
    }

    /** The turn of the item's picture over its file's own (EXIF) one: what Rotate in the detail added (90 each). */
    private fun turn(item: MediaItem, context: Context) = Rotate((item as? ImageItem)?.turnOverExif(context) ?: 0)

    /**
     * Holds the date text and the day checkbox, and is itself the checkbox's click listener.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val titleCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.cgallery_checkbox)

        override fun onClick(view: View?) {
            // Only checkbox clicks count; the checkbox has already toggled when onClick runs, so
            // isChecked is the new state.
            if (view is AppCompatCheckBox) {
                val item = getItem(bindingAdapterPosition) as TimeLineGroupItem
                // The range passed begins one past bindingAdapterPosition and is item.count long, covering the rows
                // that follow the title.
                onSelectDayListener.onDaySelected(
                    bindingAdapterPosition + 1,
                    bindingAdapterPosition + item.count + 1,
                    view.isChecked
                )
            }
        }
    }

    /**
     * Wraps the TimeDetailHeader view; binding casts itemView to pass it the progress data.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val mediaCountText: TextView = itemView.findViewById(R.id.tv_media_count)
        val searchButton: TextView = itemView.findViewById(R.id.btn_search)

        /**
         * Styling is applied once, at creation, from the dark mode state at that moment; binding
         * only updates the text and button state.
         */
        init {
            view.tag = "SearchViewHolder"
            searchButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.let {
                        // The search button always reports position 0, whichever row the
                        // placeholder is in.
                        clickListener?.onItemClick(it, 0)
                    }
                }
            })

            val ctx = searchButton.context
            val dark = isDarkMode(ctx)
            searchButton.setBackgroundResource(
                if (dark) R.drawable.cgallery_bg_search_photos_dark else R.drawable.cgallery_bg_search_photos
            )
            searchButton.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (dark) R.color.fragment_photos_search_text_dark else R.color.fragment_photos_search_text
                )
            )

            val drawable = ContextCompat.getDrawable(
                searchButton.context,
                if (dark) R.drawable.ic_photos_search_dark else R.drawable.ic_photos_search
            )
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            searchButton.setCompoundDrawables(drawable, null, null, null)

            mediaCountText.setTextColor(
                ContextCompat.getColor(
                    searchButton.context,
                    if (dark) R.color.fragment_photos_media_count_color else R.color.dark_fragment_photos_media_count_color
                )
            )
        }
    }

    inner class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener,
        View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {

        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val selectOverlay: View = itemView.findViewById(R.id.select_overlay)
        val favoriteIcon: ImageView = itemView.findViewById(R.id.iv_favorite)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_select)
        val zoomButton: AppCompatImageView = itemView.findViewById(R.id.cgallery_zoom_icon)
        val dayText: AppCompatTextView = itemView.findViewById(R.id.cgallery_recycler_day)
        val durationText: TextView = itemView.findViewById(R.id.cgallery_video_duration)

        /**
         * Read once per holder, so placeholders follow the theme that was active when the holder
         * was created.
         */
        var darkMode = isDarkMode(imageView.context)

        init {
            // One listener serves both the image and the zoom button; receivers tell them apart by
            // the view passed with the position.
            checkBox.setOnCheckedChangeListener(this)
            imageView.setOnClickListener(this)
            imageView.setOnLongClickListener(this)
            zoomButton.setOnClickListener(this)
            dayText.setTextColor(Color.WHITE)
        }

        /**
         * The overlay mirrors the checkbox, whether it changed by a tap or by binding.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                selectOverlay.visibility = View.VISIBLE
            } else {
                selectOverlay.visibility = View.GONE
            }
        }

        override fun onClick(view: View?) {
            view?.let {
                // bindingAdapterPosition is passed on as is, which is RecyclerView.NO_POSITION
                // (-1) while the row is being removed.
                clickListener?.onItemClick(it, bindingAdapterPosition)
            }
        }

        override fun onLongClick(view: View?): Boolean {
            view?.let {
                longClickListener?.onItemLongClick(it, bindingAdapterPosition)
            }
            // The long press is consumed: the click of the same press, when the finger lifts, would
            // toggle the item just selected off again.
            return true
        }
    }

    /**
     * Keeps the submitted list so the later refresh can check the visible range against it.
     */
    inner class AfterSubmitRunnable(private val list: List<T>) : Runnable {

        override fun run() {
            // The first completed submit only clears the flag; each later one posts a refresh.
            if (skipNextUpdate) {
                skipNextUpdate = false
            } else {
                // Posting defers the refresh to a later turn of the main thread, after the differ
                // has dispatched its changes.
                recyclerView?.let { rv ->
                    rv.post(VisibleRangeRunnable(rv))
                }
            }
        }

        inner class VisibleRangeRunnable(private val view: RecyclerView) : Runnable {

            override fun run() {
                // Item decorations are recomputed before the visible range is rebound.
                view.invalidateItemDecorations()
                val manager = view.layoutManager
                if (manager is GridLayoutManager) {
                    val first = manager.findFirstVisibleItemPosition()
                    val last = manager.findLastVisibleItemPosition()
                    // The range is rebound only when the last visible position lies inside the
                    // submitted list; e.g. first 12 and last 35 of 100 rows rebinds 24 rows.
                    if (last < list.size) {
                        notifyItemRangeChanged(first, last - first + 1)
                    }
                }
            }
        }
    }

    /**
     * As a nested rather than inner class it holds no adapter reference; AsyncListDiffer runs its
     * comparisons off the main thread.
     */
    class ItemDiffCallback<T : DateItem> : DiffUtil.ItemCallback<T>() {

        /**
         * Group rows match by date, and any two MediaPlaceholderItem rows count as the same row.
         * ProgressDetails and mixed types never match.
         */
        override fun areItemsTheSame(old: T, new: T): Boolean =
            when {
                // Media rows use equals for both identity and content, so the item class's equals
                // decides whether a cell is moved, kept or rebound.
                old is MediaItem && new is MediaItem -> old == new
                old is TimeLineGroupItem && new is TimeLineGroupItem -> old.date == new.date
                old is MediaPlaceholderItem && new is MediaPlaceholderItem -> true
                else -> false
            }

        /**
         * Title content is compared by date only, so a change in a day's count alone does not
         * rebind it; placeholder rows are rebound when their width or height, the two numbers in
         * their text, change.
         */
        override fun areContentsTheSame(old: T, new: T): Boolean =
            when {
                old is MediaItem && new is MediaItem -> old == new
                old is TimeLineGroupItem && new is TimeLineGroupItem -> old.date == new.date
                old is MediaPlaceholderItem && new is MediaPlaceholderItem ->
                    old.width == new.width && old.height == new.height
                else -> false
            }
    }
}
