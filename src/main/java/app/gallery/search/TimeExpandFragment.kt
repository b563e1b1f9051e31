/*
 * Shows one time category, chosen by the "time_type" argument, as a list of media groups and
 * publishes the tapped group to the shared gallery state. Groups arrive through dataObserver on
 * TimeEvents.timeEvents and are copied into mediaGroups, the same list the adapter holds. A tap
 * calls selectItem, which pushes that group into GalleryStateHolder, then opens a
 * TimeDetailFragment and remembers the position. Later data either reselects that position or
 * empties the items and goes back. The observer is registered only after onViewCreated has created
 * the adapter it refreshes.
 */
package app.gallery.search

import navigation.FragmentNavigator

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import policy.AdPolicy
import app.gallery.repository.GalleryLiveData
import app.gallery.state.GalleryStateHolder
import listener.ItemClickListener
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.timeline.TimeItem
import promotion.AppUtils
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.appbar.MaterialToolbar
import java.lang.ref.WeakReference
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView

@SuppressLint("NotifyDataSetChanged")
class TimeExpandFragment : Fragment() {

    /**
     * Set from the "time_type" argument in onCreate. It stays -1 when there are no arguments and
     * becomes 0 when the key is missing; only 1 and 2 set a title.
     */
    private var timeType = -1
    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private val mediaGroups = mutableListOf<List<MediaItem>>()

    // 记录上次选中的索引
    private var selectedPosition = -1

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: MaterialToolbar
    private lateinit var titleView: AppCompatTextView
    private lateinit var giftSwitchView: GiftSwitchView
    private lateinit var timeExpandAdapter: TimeExpandAdapter

    /**
     * Null groups become empty and null items are dropped. Example: if group 2 was selected and
     * new data has only 2 groups (indices 0..1), the image list is cleared and the page goes back.
     * On first delivery selectedPosition is -1, so the list is cleared without navigating.
     */
    private val dataObserver = Observer<TimeItem> { timeItem ->
        mediaGroups.clear()
        mediaGroups.addAll(timeItem.multipleData.map { it.orEmpty().filterNotNull() })
        timeExpandAdapter.notifyDataSetChanged()
        if (selectedPosition in mediaGroups.indices) {
            selectItem(selectedPosition)
        } else {
            // 选中的分组已不存在时，清空图片列表
            GalleryStateHolder.mediaItems.value = emptyList()
            if (selectedPosition >= 0) {
                // 曾经选中过分组时，返回上一页
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            timeType = args.getInt("time_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Creates the shared DarkModeHelper on first use or points the existing one at this view's
        // context, so isDarkMode reads the current context; onViewCreated repeats these steps.
        val view = inflater.inflate(R.layout.fragment_time_expand, container, false)
        val context = view.context
        val darkModeHelper = DarkModeHelper.instance
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val themeProvider = ThemeProvider.getInstance(context)
            helper.themeProvider = themeProvider
            helper.themeMode = themeProvider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference(context)
        }
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        recyclerView = view.findViewById(R.id.rv_time_expand)
        toolbar = view.findViewById(R.id.toolbar)
        titleView = view.findViewById(R.id.tv_title)
        giftSwitchView = view.findViewById(R.id.iv_gift_cover)
        // Lets the gift view follow this fragment's lifecycle events.
        lifecycle.addObserver(giftSwitchView)
        // 对UI元素应用主题颜色
        val bgResId = if (isDarkMode) {
            R.color.dark_fragment_time_expand_bg
        } else {
            R.color.fragment_time_expand_bg
        }
        val titleResId = if (isDarkMode) {
            R.color.dark_fragment_expand_title
        } else {
            R.color.fragment_expand_title
        }
        view.setBackgroundResource(bgResId)
        toolbar.setBackgroundResource(bgResId)
        titleView.setTextColor(ContextCompat.getColor(view.context, titleResId))
        return view
    }

    /**
     * observeForever is not bound to a lifecycle, so the observer must be removed here or it keeps
     * receiving updates for a dead fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        TimeEvents.timeEvents.removeObserver(dataObserver)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        val darkModeHelper = DarkModeHelper.instance
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val themeProvider = ThemeProvider.getInstance(context)
            helper.themeProvider = themeProvider
            helper.themeMode = themeProvider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference(context)
        }
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        toolbar.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // The gift view appears only when ads are enabled and the user is not premium.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            giftSwitchView.visibility = View.VISIBLE
            AppUtils.showGiftSwitch(activity, giftSwitchView)
        } else {
            giftSwitchView.visibility = View.GONE
        }

        when (timeType) {
            1 -> titleView.text = getString(R.string.cgallery_time_travel)
            2 -> titleView.text = getString(R.string.cgallery_time_featured_of_year)
        }
        timeExpandAdapter = TimeExpandAdapter(mediaGroups, timeType, itemClickListener)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = timeExpandAdapter
        recyclerView.addItemDecoration(TimeExpandItemDecoration())
        // Registered last because the observer uses timeExpandAdapter. If the LiveData already
        // holds a value, it is delivered at once.
        TimeEvents.timeEvents.observeForever(dataObserver)
    }

    /**
     * The group is published before the detail page opens. selectedPosition is recorded only when
     * the host is an AppCompatActivity.
     */
    private val itemClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            selectItem(position)
            (activity as? AppCompatActivity)?.let { appCompatActivity ->
                FragmentNavigator.addFragment(appCompatActivity, 
                    TimeDetailFragment(), R.id.child_fragment_container, TimeDetailFragment::class.simpleName
                )
                selectedPosition = position
            }
        }
    }

    companion object {
        /**
         * Out-of-range positions do nothing. For a valid one it publishes the group's items and a
         * copy of the current TimeItem whose multipleData holds only that group, sorted by
         * MediaItem.COMPARATOR and without nulls. It then publishes the row's texts and resets
         * count to 0.
         */
        fun TimeExpandFragment.selectItem(position: Int) {
            if (position in mediaGroups.indices) {
                // 更新图片数据
                GalleryStateHolder.mediaItems.value = mediaGroups[position]
                // 更新当前选中的分组
                val selectedItem = TimeEvents.timeEvents.value?.copy()
                if (selectedItem != null) {
                    selectedItem.multipleData =
                        listOf(selectedItem.multipleData[position]?.filterNotNull().orEmpty().sortedWith(MediaItem.COMPARATOR))
                }
                GalleryStateHolder.selectedFilter.value = selectedItem
                // 更新搜索关键词
                (recyclerView.findViewHolderForLayoutPosition(position) as? TimeExpandAdapter.ExpandViewHolder)?.let { holder ->
                    GalleryStateHolder.searchKeyword.value = holder.titleView.text.toString()
                    GalleryStateHolder.currentTitle.value = holder.subTitleView.text.toString()
                }
                GalleryStateHolder.count.value = 0
            }
        }
    }
}
