/*
 * Shows a timeline in a RecyclerView, where each TimeItem's itemType decides both the kind of row
 * and its size. getItemViewType passes itemType through, onCreateViewHolder turns type 5 into a
 * title row and every other type into an event row built around a RoundPlayView, and
 * onBindViewHolder hands the item to the holder's bind. TimeSpanSizeLookup gives type 3 rows one
 * span and every other row two, so in a two-span grid type 3 events sit side by side. Clicks on an
 * event row go back to the owner only through OnTimeClickListener.
 */
package app.gallery.search

import androidx.core.content.ContextCompat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.theme.DarkModeHelper
import app.timeline.TimeItem
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.widget.RoundPlayView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import prefs.ThemeProvider
import java.lang.ref.WeakReference

class TimeAdapter(
    val timeList: List<TimeItem>,
    val listener: OnTimeClickListener
) : RecyclerView.Adapter<TimeAdapter.TimeViewHolder>() {

    /**
     * Implemented by the owner of the list; the adapter only reports clicks through it and
     * performs no navigation itself.
     */
    interface OnTimeClickListener {
        /**
         * mediaItems is the group currently shown, positionInfo and dateInfo are the texts read
         * off the play view's title and subtitle, startPlay is whether the view was playing before
         * the click, and isMulti is true only when the item holds more than one group.
         */
        fun onMediaClick(
            timeItem: TimeItem,
            adapterPos: Int,
            mediaItems: List<MediaItem>,
            positionInfo: String,
            dateInfo: String?,
            startPlay: Boolean, isMulti: Boolean, showingIndex: Int
        )

        /**
         * Called when the play icon is tapped on a view that was not playing, after playback has
         * been restarted.
         */
        fun onSectionClick(adapterPos: Int)
    }

    /**
     * Shared base so that onBindViewHolder can call bind without knowing which row kind
     * onCreateViewHolder built.
     */
    abstract class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(timeItem: TimeItem)
    }

    inner class TimeTitleViewHolder(view: View) : TimeViewHolder(view) {

        val titleView: TextView = itemView.findViewById(R.id.time_title_txt)

        /**
         * The title colour is chosen once, when the holder is created, so a theme change reaches
         * only rows inflated afterwards. If no DarkModeHelper exists yet, one is created from the
         * stored theme mode and kept as the shared instance; otherwise only its context is
         * refreshed, so system night mode is read from this view's context.
         */
        init {
            val context = titleView.getContext()
            val darkHelper = DarkModeHelper.instance
            if (darkHelper == null) {
                val darkHelper = DarkModeHelper()
                darkHelper.themeProvider = ThemeProvider.getInstance(context);
                darkHelper.mode = darkHelper.store!!.getThemeMode();
                darkHelper.contextRef = WeakReference(context);
                DarkModeHelper.instance = darkHelper;
            } else {
                darkHelper.contextRef = WeakReference(context);
            }

            val colorRes =
                if (DarkModeHelper.instance!!.isDarkMode()) R.color.dark_search_text_title else R.color.search_text_title;
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), colorRes))
        }

        /**
         * onCreateViewHolder builds this holder only for view type 5, so the check matches the
         * rows that reach it.
         */
        override fun bind(item: TimeItem) {
            // item type 5 is the story title row
            if (item.itemType == 5)
                titleView.setText(R.string.cgallery_story)
        }
    }

    inner class TimeEventViewHolder(view: View) : TimeViewHolder(view),
        View.OnClickListener {

        val playView: RoundPlayView = itemView.findViewById(R.id.round_play_view)

        init {
            playView.setOnClickListenerDelegate(this)
        }

        /**
         * Height follows the item type: 3 uses the event height, 4 the first-event height, and 0
         * and 2 the origin height. Any other type, such as 1, keeps whatever height the layout
         * params already hold.
         */
        override fun bind(timeItem: TimeItem) {
            playView.bindTimeItem(timeItem)
            val params = itemView.layoutParams
            val resources = itemView.context.resources
            when (timeItem.itemType) {
                3 -> {
                    params.height = resources.getDimensionPixelSize(R.dimen.cgallery_time_event_height)
                }
                4 -> {
                    params.height =
                        resources.getDimensionPixelSize(R.dimen.cgallery_time_first_event_height)
                }
                0, 2 -> {
                    params.height =
                        resources.getDimensionPixelSize(R.dimen.cgallery_time_origin_height)
                }
            }
            // Assigning layoutParams again makes the view request a new layout, so the changed
            // height takes effect.
            itemView.layoutParams = params
        }

        /**
         * RoundPlayView forwards clicks from its child views to this listener, so the clicked
         * child is told apart by its id.
         */
        override fun onClick(v: View?) {
            val id = v?.id
            when {
                id == null -> {}
                // The play icon toggles: a playing view is paused, while a stopped view restarts
                // playback and the owner is told through onSectionClick.
                id == R.id.icon_play -> {
                    if (playView.isPlaying) {
                        pausePlayback()
                    } else {
                        resetPlayState()
                        listener.onSectionClick(bindingAdapterPosition)
                    }
                }
                id == R.id.view_switcher -> {
                    // The playing state is read before pausePlayback clears it, so the listener
                    // learns whether the view was playing when it was tapped.
                    val playing = playView.isPlaying
                    pausePlayback()
                    when (playView.getCurrentItem().itemType) {
                        // types 1 and 2 hold several media groups
                        1, 2 -> {
                            // With several groups the shown one is passed, for example index 1 of
                            // three groups passes the second group with isMulti true; with a
                            // single group, group 0 is passed with isMulti false.
                            if (playView.getCurrentItem().multipleData.size > 1) {
                                listener.onMediaClick(playView.getCurrentItem(), bindingAdapterPosition,
                                    playView.getCurrentItem().multipleData[playView.getShowingIndex()],
                                    playView.getTvTitle().getText().toString(),
                                    playView.getTvSubTitle().getText().toString(), playing, true,
                                    playView.getShowingIndex()
                                )
                            } else {
                                listener.onMediaClick(
                                    playView.getCurrentItem(), bindingAdapterPosition,
                                    playView.getCurrentItem().multipleData[0],
                                    playView.getTvTitle().getText().toString(),
                                    playView.getTvSubTitle().getText().toString(), playing, false,
                                    playView.getShowingIndex()
                                )
                            }

                        }
                        // Single-media types pass the item's own data and no date text.
                        0, 3, 4 -> {
                            listener.onMediaClick(
                                playView.getCurrentItem(), bindingAdapterPosition,
                                playView.getCurrentItem().data,
                                playView.getTvTitle().getText().toString(), null, playing, false,
                                playView.getShowingIndex()
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Shows the play icon and removes pending what-0 messages from the view's handler, so
         * nothing already queued runs after the pause.
         */
        fun pausePlayback() {
            playView.playIconView.setImageResource(R.drawable.time_ic_play)
            playView.playHandler.removeMessages(0)
            playView.isPlaying = false
        }

        fun resetPlayState() {
            playView.startPlaying(false)
        }
    }

    /**
     * Example: if positions 0 to 2 have types 5, 3 and 3, the title takes two spans and the two
     * events take one each.
     */
    inner class TimeSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            // A position outside the list falls back to the full two-span width.
            return if (position >= 0 && position < timeList.size) {
                if (timeList[position].itemType == 3) {
                    1
                } else {
                    2
                }
            } else {
                2
            }
        }
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        holder.bind(timeList[position])
    }

    override fun getItemCount() = timeList.size

    override fun getItemViewType(position: Int): Int {
        // A position outside the list falls back to type 0, which builds an event row.
        return if (position >= 0 && position < timeList.size) timeList[position].itemType else 0
    }

    /**
     * Only type 5 gets the title layout; every other value, including unknown ones, gets the event
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        return when (viewType) {
            5 ->
                TimeTitleViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_time_title, parent, false)
                )
            else ->
                TimeEventViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_time, parent, false)
                )
        }
    }
}
