/*
 * Shows a titled cover that cycles through the pictures of a TimeItem by cross-fading between two
 * stacked image views inside a ViewSwitcher. bindTimeItem sets the texts, loads the picture at
 * showingIndex into the visible view and loads the following picture into the hidden view; flipped
 * decides which view is which. startPlaying posts the first tick to PlayHandler on the main
 * looper. Each tick advances the position, updates the texts, flips the switcher, schedules a
 * refill of the view that just went out of sight, and posts the next tick. Detaching clears all
 * pending messages, and attaching restarts the tick while playing is still true.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import app.timeline.TimeItem
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

/**
 * Clicks on the play icon and on the switcher are both routed through onClick to
 * onClickListenerDelegate.
 */
class RoundPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Only bindTimeItem assigns this. Reading it earlier throws IllegalStateException because
     * Delegates.notNull has no initial value. For example, a tick from startPlaying that fires
     * before any bind will throw.
     */
    var currentItem by Delegates.notNull<TimeItem>()

    /**
     * Holds coverImage and coverImageNext. showNext and showPrevious in the tick alternate which
     * one is on screen, using the fade animations set in init.
     */
    private val viewSwitcher: ViewSwitcher
    private val coverImage: AppCompatImageView
    private val coverImageNext: AppCompatImageView
    /**
     * bindTimeItem hides it for types 3 and 4, and startPlaying(true) hides it too.
     * startPlaying(false) swaps its drawable to the pause icon instead.
     */
    internal val iconPlay: AppCompatImageView

    val tvTitle: AppCompatTextView
    val tvSubTitle: AppCompatTextView

    /**
     * True between onDetachedFromWindow and onAttachedToWindow. The delayed image loads (messages
     * 1 and 2) skip their Glide call while it is set.
     */
    private var detached = false
    /**
     * For type 3, false selects the smaller text sizes in bindTimeItem. For types 3 and 4, a tick
     * arriving while this is false does nothing and posts no further tick.
     */
    var mShowingDetail = false
    /**
     * Starts false. bindTimeItem treats true as meaning coverImageNext holds the picture at
     * showingIndex and coverImage holds the next one. Each tick toggles this flag together with
     * the switcher, so the two stay in step.
     */
    private var flipped = false
    /**
     * Indexes one of three things: data for types 0, 3 and 4; the groups of multipleData when
     * there is more than one group; or multipleData[0] when there is a single group. It is kept
     * across rebinds, and both bind and tick reset it to 0 once it reaches the list size.
     */
    var showingIndex = 0
    /**
     * startPlaying sets this flag. Clearing it from outside ends playback at the next tick,
     * because the follow-up tick is only posted while it is true.
     */
    var playing = false
    /**
     * Used by types 1 and 2 when there are several groups. It maps a group's position in
     * multipleData to the current picture position inside that group. Entries survive rebinds and
     * are only reset to 0 when missing or out of range for their group.
     */
    private var groupIndexes: MutableMap<Int, Int> = mutableMapOf()

    /**
     * Runs on the main looper so message handling can change the views directly. Message 0 is the
     * tick; message 1 loads a URI into coverImageNext and message 2 loads one into coverImage.
     */
    internal val handler = PlayHandler(Looper.getMainLooper(), WeakReference(this))

    /**
     * Receives the clicked view from iconPlay or viewSwitcher. When this is null, clicks are
     * ignored.
     */
    var onClickListenerDelegate: View.OnClickListener? = null

    init {
        // Inflates with this FrameLayout as the parent, so the findViewById calls below find the
        // inflated children.
        inflate(context, R.layout.cgallery_widget_round_play_view, this)
        viewSwitcher = findViewById(R.id.view_switcher)
        coverImage = findViewById(R.id.image_cover)
        coverImageNext = findViewById(R.id.image_cover_next)
        iconPlay = findViewById(R.id.icon_play)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.view_round_play_title,
            )
        )
        tvSubTitle = findViewById(R.id.tv_sub_title)
        tvSubTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.view_round_play_subtitle,
            )
        )

        // The switcher applies these on every showNext or showPrevious, which produces the
        // cross-fade between the two covers.
        val inAnim = AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_in)
        val outAnim = AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_out)
        viewSwitcher.inAnimation = inAnim
        viewSwitcher.outAnimation = outAnim

        iconPlay.setOnClickListener(this)
        viewSwitcher.setOnClickListener(this)

    }

    /**
     * Fills the texts for the item type and loads two pictures: the current one into the visible
     * view and the one after it, wrapping to 0, into the hidden view so the next tick can reveal
     * it. showingIndex, flipped and groupIndexes carry over from earlier binds and are only
     * clamped, so rebinding continues from the current position. The lists read here must not be
     * empty, because the index-0 reads would throw.
     */
    fun bindTimeItem(timeItem: TimeItem) {
        currentItem = timeItem
        when (timeItem.itemType) {
            // past today
            0 -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                tvTitle.text = context.getString(R.string.cgallery_time_past_today)
                // Clamps a position left over from a longer list. For example, a showingIndex of 5
                // with 3 entries starts again at 0.
                if (showingIndex >= currentItem.data.size) {
                    showingIndex = 0
                }
                tvSubTitle.text = currentItem.data[showingIndex].formattedDate
                // Wraps past the end. With 3 entries and showingIndex 2, the hidden view gets
                // entry 0, so the last picture is followed by the first. With a single entry, both
                // views get the same picture.
                val nextIndex = if (showingIndex + 1 < timeItem.data.size) {
                    showingIndex + 1
                } else {
                    0
                }
                // When flipped is true, coverImageNext is the child on screen, so the current
                // picture goes there and the next one goes into coverImage.
                if (flipped) {
                    Glide.with(this).load(timeItem.data[showingIndex].imageUri)
                        .into(coverImageNext)
                    Glide.with(this).load(timeItem.data[nextIndex].imageUri).into(coverImage)
                } else {
                    Glide.with(this).load(timeItem.data[showingIndex].imageUri).into(coverImage)
                    Glide.with(this).load(timeItem.data[nextIndex].imageUri).into(coverImageNext)
                }
            }
            3, 4 -> {
                // Type 3 outside the detail view uses the smaller 16/13 sizes. Type 4, and type 3
                // while showing detail, use 22/16.
                if (timeItem.itemType == 3 && !mShowingDetail) {
                    tvTitle.textSize = 16f
                    tvSubTitle.textSize = 13f
                } else {
                    tvTitle.textSize = 22f
                    tvSubTitle.textSize = 16f
                }
                if (showingIndex >= currentItem.data.size) {
                    showingIndex = 0
                }
                val titleData = timeItem.data
                // The title always comes from the first entry, with its detail appended after a
                // space when the detail is not null. It does not follow showingIndex.
                var title = titleData[0].title
                titleData[0].detail?.let { title += " $it" }
                tvTitle.text = title
                val firstDate = titleData[0].formattedDate
                val lastDate = titleData[titleData.size - 1].formattedDate
                // The subtitle spans the dates of the first and last entries, for example A~B.
                // When both dates are equal, only one date is shown.
                tvSubTitle.text = if (firstDate != lastDate) "$firstDate~$lastDate" else firstDate
                val nextIndex = if (showingIndex + 1 < titleData.size) {
                    showingIndex + 1
                } else {
                    0
                }
                if (flipped) {
                    Glide.with(this).load(titleData[showingIndex].imageUri).into(coverImageNext)
                    Glide.with(this).load(titleData[nextIndex].imageUri).into(coverImage)
                } else {
                    Glide.with(this).load(titleData[showingIndex].imageUri).into(coverImage)
                    Glide.with(this).load(titleData[nextIndex].imageUri).into(coverImageNext)

                }
                // Only types 3 and 4 hide the icon here. The other types leave its visibility as
                // it was.
                iconPlay.visibility = GONE
            }

            1 -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                // With more than one group, showingIndex picks the group and groupIndexes picks
                // the picture inside it. With one group, showingIndex walks multipleData[0]
                // directly.
                if (currentItem.multipleData.size > 1) {
                    if (showingIndex >= currentItem.multipleData.size) {
                        showingIndex = 0
                    }
                    // Gives a group seen for the first time position 0, and resets a stored
                    // position that no longer fits the group. This guarantees the !! reads below
                    // find a value.
                    if (groupIndexes[showingIndex] == null) {
                        groupIndexes[showingIndex] = 0
                    } else if (groupIndexes[showingIndex]!! >= currentItem.multipleData[showingIndex].size) {
                        groupIndexes[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.multipleData[0].size) {
                        showingIndex = 0
                    }
                }
                if (timeItem.multipleData.size > 1) {
                    // Title and date range come from the first and last entries of the current
                    // group, not from the picture at its stored position.
                    tvTitle.text = timeItem.multipleData[showingIndex][0].title
                    val firstDate = timeItem.multipleData[showingIndex][0].formattedDate
                    val lastDate =
                        timeItem.multipleData[showingIndex][timeItem.multipleData[showingIndex].size - 1].formattedDate
                    tvSubTitle.text =
                        if (firstDate != lastDate) "$firstDate~$lastDate" else firstDate
                    val nextIndex = if (showingIndex + 1 < timeItem.multipleData.size) {
                        showingIndex + 1
                    } else {
                        0
                    }
                    val currentGroupIndex = groupIndexes[showingIndex]!!
                    // The hidden view previews the next group at the same inner position, falling
                    // back to 0 when that group is shorter. For example, with group sizes 3 and 1,
                    // a stored position 2 in group 0 previews entry 0 of group 1.
                    val groupIndex = if (currentGroupIndex < currentItem.multipleData[nextIndex].size) {
                        currentGroupIndex
                    } else {
                        0
                    }
                    if (flipped) {
                        Glide.with(this).load(timeItem.multipleData[showingIndex][currentGroupIndex].imageUri)
                            .into(coverImageNext)
                        Glide.with(this).load(timeItem.multipleData[nextIndex][groupIndex].imageUri)
                            .into(coverImage)
                    } else {
                        Glide.with(this).load(timeItem.multipleData[showingIndex][currentGroupIndex].imageUri)
                            .into(coverImage)
                        Glide.with(this).load(timeItem.multipleData[nextIndex][groupIndex].imageUri)
                            .into(coverImageNext)
                    }
                } else {
                    // Single-group layout: the title and date range cover all of multipleData[0],
                    // and showingIndex selects only the picture.
                    tvTitle.text = timeItem.multipleData[0][0].title
                    val firstDate = timeItem.multipleData[0][0].formattedDate
                    val lastDate =
                        timeItem.multipleData[0][timeItem.multipleData[0].size - 1].formattedDate
                    tvSubTitle.text = if (firstDate != lastDate)
                        "$firstDate~$lastDate" else firstDate
                    val nextIndex = if (showingIndex + 1 < timeItem.multipleData[0].size) {
                        showingIndex + 1
                    } else {
                        0
                    }
                    if (flipped) {
                        Glide.with(this).load(timeItem.multipleData[0][showingIndex].imageUri)
                            .into(coverImageNext)
                        Glide.with(this).load(timeItem.multipleData[0][nextIndex].imageUri)
                            .into(coverImage)
                    } else {
                        Glide.with(this).load(timeItem.multipleData[0][showingIndex].imageUri)
                            .into(coverImage)
                        Glide.with(this).load(timeItem.multipleData[0][nextIndex].imageUri)
                            .into(coverImageNext)
                    }
                }
            }
            // featured of year
            2 -> {
                // The title is a fixed string. Text sizes are not set for this type, so they keep
                // whatever an earlier bind of this view left.
                tvTitle.text = context.getString(R.string.cgallery_time_featured_of_year)
                if (currentItem.multipleData.size > 1) {
                    if (showingIndex >= currentItem.multipleData.size) {
                        showingIndex = 0
                    }
                    if (groupIndexes[showingIndex] == null) {
                        groupIndexes[showingIndex] = 0
                    } else if (groupIndexes[showingIndex]!! >= currentItem.multipleData[showingIndex].size) {
                        groupIndexes[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.multipleData[0].size) {
                        showingIndex = 0
                    }
                }

                if (timeItem.multipleData.size > 1) {
                    val data = timeItem.multipleData[showingIndex][0]
                    // The subtitle is the label of an image entry or the description of a video
                    // entry. For any other entry class, it keeps its previous text.
                    if (data is FeaturedImageItem) {
                        tvSubTitle.text = data.label
                    } else if (data is FeaturedVideoItem) {
                        tvSubTitle.text = data.description
                    }
                    val nextIndex = if (showingIndex + 1 < timeItem.multipleData.size) {
                        showingIndex + 1
                    } else {
                        0
                    }
                    val currentGroupIndex = groupIndexes[showingIndex]!!
                    val groupIndex = if (currentGroupIndex < currentItem.multipleData[nextIndex].size) {
                        currentGroupIndex
                    } else {
                        0
                    }
                    if (flipped) {
                        Glide.with(this).load(timeItem.multipleData[showingIndex][currentGroupIndex].imageUri)
                            .into(coverImageNext)
                        Glide.with(this).load(timeItem.multipleData[nextIndex][groupIndex].imageUri)
                            .into(coverImage)
                    } else {
                        Glide.with(this).load(timeItem.multipleData[showingIndex][currentGroupIndex].imageUri)
                            .into(coverImage)
                        Glide.with(this).load(timeItem.multipleData[nextIndex][groupIndex].imageUri)
                            .into(coverImageNext)
                    }
                } else {
                    // With one group, the featured entry at showingIndex supplies the subtitle
                    // instead of the group's first entry.
                    val data = timeItem.multipleData[0][showingIndex]
                    if (data is FeaturedImageItem) {
                        tvSubTitle.text = data.label
                    } else if (data is FeaturedVideoItem) {
                        tvSubTitle.text = data.description
                    }
                    val nextIndex = if (showingIndex + 1 < timeItem.multipleData[0].size) {
                        showingIndex + 1
                    } else {
                        0
                    }
                    if (flipped) {
                        Glide.with(this).load(timeItem.multipleData[0][showingIndex].imageUri)
                            .into(coverImageNext)
                        Glide.with(this).load(timeItem.multipleData[0][nextIndex].imageUri)
                            .into(coverImage)
                    } else {
                        Glide.with(this).load(timeItem.multipleData[0][showingIndex].imageUri)
                            .into(coverImage)
                        Glide.with(this).load(timeItem.multipleData[0][nextIndex].imageUri)
                            .into(coverImageNext)
                    }
                }
            }
        }
    }

    /**
     * Returns at once when already playing, so repeated calls never start a second tick chain.
     * hideIcon true removes the icon; false shows the pause drawable. bindTimeItem must have run
     * first, because the first tick reads currentItem.
     */
    fun startPlaying(hideIcon: Boolean) {
        if (playing) {
            return
        }
        playing = true
        if (hideIcon) {
            iconPlay.visibility = GONE
        } else {
            iconPlay.setImageResource(R.drawable.time_ic_pause)
        }
        handler.sendEmptyMessageDelayed(0, 4 * 1000) //延迟4秒翻页
    }

    /**
     * Drops every pending tick and image load. playing stays true so that onAttachedToWindow can
     * resume the ticks.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        handler.removeCallbacksAndMessages(null)
        Log.i(RoundPlayView::class.simpleName, "onDetachedFromWindow: ")

    }

    /**
     * Restarts ticks only while playing. removeMessages(0) first ensures at most one tick is
     * queued, even if this runs without a preceding detach. Image loads dropped on detach are not
     * reposted; the next tick schedules a new one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        if (playing) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 4 * 1000)
        }
        Log.i(RoundPlayView::class.simpleName, "onAttachedToWindow: ")
    }

    /**
     * Passes the clicked view through unchanged, so the delegate can tell the icon from the
     * switcher by its argument.
     */
    override fun onClick(v: View?) {
        onClickListenerDelegate?.onClick(v)
    }

    /**
     * Performs one slideshow step per tick and refills whichever cover has just gone out of sight.
     * Each message reads the view through viewRef and does nothing once that reference is cleared.
     */
    inner class PlayHandler(
        looper: Looper,
        private val viewRef: WeakReference<RoundPlayView>
    ) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    val view = viewRef.get()
                    if (view != null) {
                        val itemType = view.currentItem.itemType
                        // Types 3 and 4 advance only while the detail view is shown. Otherwise
                        // this tick ends without reposting, so no further tick comes from this
                        // chain.
                        if ((itemType != 3 && itemType != 4) || view.mShowingDetail) {
                            if (view.playing) {
                                // Advances first, then each branch wraps, so the picture revealed
                                // by the flip below is the one preloaded as the next picture by
                                // the previous step or by bindTimeItem.
                                view.showingIndex += 1
                                var nextImageUri: Uri? = null
                                when (itemType) {
                                    0 -> {
                                        if (view.showingIndex >= view.currentItem.data.size) {
                                            view.showingIndex = 0
                                        }
                                        view.tvSubTitle.text =
                                            view.currentItem.data[view.showingIndex].formattedDate
                                        val nextIndex =
                                            if (view.showingIndex + 1 < view.currentItem.data.size) view.showingIndex + 1 else 0
                                        // Only the picture after the new position is looked up.
                                        // The new current picture is already in the hidden view,
                                        // and the flip below reveals it.
                                        nextImageUri = view.currentItem.data[nextIndex].imageUri
                                    }
                                    3, 4 -> {
                                        if (view.showingIndex >= view.currentItem.data.size) {
                                            view.showingIndex = 0
                                        }
                                        val titleData = view.currentItem.data
                                        var title = titleData[0].title
                                        titleData[0].detail?.let {
                                            title += " $it"
                                        }
                                        view.tvSubTitle.text = title
                                        val firstDate = titleData[0].formattedDate
                                        val lastDate = titleData[titleData.size - 1].formattedDate
                                        view.tvSubTitle.text =
                                            if (firstDate != lastDate) "$firstDate~$lastDate" else firstDate
                                        val nextIndex =
                                            if (view.showingIndex + 1 < titleData.size) view.showingIndex + 1 else 0
                                        nextImageUri = titleData[nextIndex].imageUri
                                    }
                                    1 -> {
                                        if (view.currentItem.multipleData.size > 1) {
                                            if (view.showingIndex >= view.currentItem.multipleData.size) {
                                                view.showingIndex = 0
                                            }
                                            // Each visit to a group moves its inner position on by
                                            // one and wraps to 0 after the last entry; a group not
                                            // seen before starts at 0. For example, with group
                                            // sizes 3 and 2, starting from group 0 position 0
                                            // after bind, the ticks give group/position 1/0, 0/1,
                                            // 1/1, 0/2, 1/0, 0/0.
                                            if (view.groupIndexes[view.showingIndex] != null && view.groupIndexes[view.showingIndex]!! < view.currentItem.multipleData[view.showingIndex].size - 1) {
                                                view.groupIndexes[view.showingIndex] =
                                                    view.groupIndexes[view.showingIndex]!! + 1
                                            } else {
                                                view.groupIndexes[view.showingIndex] = 0
                                            }
                                        } else {
                                            if (view.showingIndex >= view.currentItem.multipleData[0].size) {
                                                view.showingIndex = 0
                                            }
                                        }
                                        if (view.currentItem.multipleData.size > 1) {
                                            view.tvTitle.text =
                                                view.currentItem.multipleData[view.showingIndex][0].title
                                            val firstDate =
                                                view.currentItem.multipleData[view.showingIndex][0].formattedDate
                                            val lastDate =
                                                view.currentItem.multipleData[view.showingIndex][view.currentItem.multipleData[view.showingIndex].size - 1].formattedDate
                                            view.tvSubTitle.text =
                                                if (firstDate != lastDate) "$firstDate~$lastDate" else firstDate
                                        } else {
                                            view.tvTitle.text =
                                                view.currentItem.multipleData[0][0].title
                                            val firstDate = view.currentItem.multipleData[0][0].formattedDate
                                            val lastDate =
                                                view.currentItem.multipleData[0][view.currentItem.multipleData[0].size - 1].formattedDate
                                            view.tvSubTitle.text =
                                                if (firstDate != lastDate) "$firstDate~$lastDate" else firstDate
                                        }
                                        // nextIndex wraps over the groups when there are several,
                                        // or over multipleData[0] when there is one. The next
                                        // group's picture uses the current group's position,
                                        // falling back to 0 as in bindTimeItem. The !! is backed
                                        // by the assignment above.
                                        var nextIndex: Int = view.showingIndex + 1
                                        if (view.currentItem.multipleData.size > 1) {
                                            if (nextIndex >= view.currentItem.multipleData.size) {
                                                nextIndex = 0
                                            }
                                            val groupIndex = if (view.groupIndexes[view.showingIndex]!! < view.currentItem.multipleData[nextIndex].size) {
                                                view.groupIndexes[view.showingIndex]!!
                                            } else {
                                                0
                                            }
                                            nextImageUri =
                                                view.currentItem.multipleData[nextIndex][groupIndex].imageUri
                                        } else {
                                            if (nextIndex >= view.currentItem.multipleData[0].size) {
                                                nextIndex = 0
                                            }
                                            nextImageUri =
                                                view.currentItem.multipleData[0][nextIndex].imageUri
                                        }
                                    }
                                    2 -> {
                                        if (view.currentItem.multipleData.size > 1) {
                                            if (view.showingIndex >= view.currentItem.multipleData.size) {
                                                view.showingIndex = 0
                                            }
                                            // Same per-group stepping as type 1, written as
                                            // increment-then-wrap. A missing entry starts at 0;
                                            // otherwise the position grows by one and resets to 0
                                            // once it reaches the group size.
                                            if (view.groupIndexes[view.showingIndex] == null) {
                                                view.groupIndexes[view.showingIndex] = 0
                                            } else {
                                                view.groupIndexes[view.showingIndex] =
                                                    view.groupIndexes[view.showingIndex]!! + 1
                                            }
                                            if (view.groupIndexes[view.showingIndex]!! >= view.currentItem.multipleData[view.showingIndex].size) {
                                                view.groupIndexes[view.showingIndex] = 0
                                            }
                                        } else {
                                            if (view.showingIndex >= view.currentItem.multipleData[0].size) {
                                                view.showingIndex = 0
                                            }
                                        }

                                        // With several groups, the subtitle comes from each
                                        // group's first entry. With one group, it comes from the
                                        // entry at showingIndex, as in bindTimeItem.
                                        val data = if (view.currentItem.multipleData.size > 1) {
                                            view.currentItem.multipleData[view.showingIndex][0]
                                        } else {
                                            view.currentItem.multipleData[0][view.showingIndex]
                                        }
                                        if (data is FeaturedImageItem) {
                                            view.tvSubTitle.text = data.label
                                        } else if (data is FeaturedVideoItem) {
                                            view.tvSubTitle.text = data.description
                                        }
                                        var nextIndex: Int = view.showingIndex + 1
                                        if (view.currentItem.multipleData.size > 1) {
                                            if (nextIndex >= view.currentItem.multipleData.size) {
                                                nextIndex = 0
                                            }
                                            val groupIndex = if (view.groupIndexes[view.showingIndex]!! < view.currentItem.multipleData[nextIndex].size) {
                                                view.groupIndexes[view.showingIndex]!!
                                            } else {
                                                0
                                            }
                                            nextImageUri =
                                                view.currentItem.multipleData[nextIndex][groupIndex].imageUri
                                        } else {
                                            if (nextIndex >= view.currentItem.multipleData[0].size) {
                                                nextIndex = 0
                                            }
                                            nextImageUri =
                                                view.currentItem.multipleData[0][nextIndex].imageUri
                                        }
                                    }
                                }
                                // 切换图片
                                if (view.flipped) {
                                    // flipped true means coverImageNext was on screen.
                                    // showPrevious brings coverImage back, and message 1 later
                                    // refills coverImageNext, now hidden, with the next picture.
                                    view.flipped = false
                                    view.viewSwitcher.showPrevious()
                                    val msgNext = Message()
                                    msgNext.what = 1
                                    msgNext.obj = nextImageUri
                                    // The refill waits 2 seconds, half the tick period, so the
                                    // hidden view is loaded well before the next tick reveals it.
                                    view.handler.sendMessageDelayed(msgNext, 2000)
                                } else {
                                    // The opposite case: showNext reveals coverImageNext, and
                                    // message 2 later refills coverImage, which is now hidden.
                                    view.flipped = true
                                    view.viewSwitcher.showNext()
                                    val msgNext = Message()
                                    msgNext.what = 2
                                    msgNext.obj = nextImageUri
                                    view.handler.sendMessageDelayed(msgNext, 2000)
                                }
                                // Reposted on every tick. Pending messages are removed on detach,
                                // and the tick is posted again on attach while playing.
                                view.handler.sendEmptyMessageDelayed(0, 4 * 1000) //延迟4秒翻页
                            }
                        }
                    }
                }
                // Loads the URI computed by the tick into coverImageNext, unless the view has been
                // collected or is detached. The cast accepts a null URI.
                1 -> {
                    val uri = msg.obj as Uri?
                    val view = viewRef.get()
                    if (view != null && !view.detached) {
                        Glide.with(view.context).load(uri).into(view.coverImageNext)
                    }
                }
                // Counterpart of message 1 for coverImage. It is queued when the tick has just
                // revealed coverImageNext.
                2 -> {
                    val uri = msg.obj as Uri?
                    val view = viewRef.get()
                    if (view != null && !view.detached) {
                        Glide.with(view.context).load(uri).into(view.coverImage)
                    }
                }
            }
        }
    }
}
