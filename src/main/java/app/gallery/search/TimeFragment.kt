/*
 * Shows a two-column grid of time items from the activity-scoped AlbumViewModel, plus four buttons
 * that open the media picker for one editor type each. The LiveData observer copies each new list
 * into timeItems, the list the adapter reads. When a detail or expand child is open, the observer
 * finds the opened item again and republishes it through GalleryStateHolder or TimeEvents, or
 * closes the child if the item is gone. Adapter clicks set isDetailShowing, selectedTimeItem and
 * selectedPosition; the observer, the back callback and the fragment lifecycle callbacks read
 * them. EventBus events trigger refreshes and toggle the empty layout, and a picker launch can
 * wait in pendingBundle until onResume when an interstitial was shown first.
 */
package app.gallery.search

import navigation.FragmentNavigator

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import event.MemoryUpdatedEvent
import event.RefreshEvent
import event.TimeDetailEvent
import app.gallery.state.GalleryStateHolder
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.timeline.TimeItem
import app.video.GridSpacingDecoration
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.viewmodel.AlbumViewModel
import gallery.viewmodel.generateFeaturedOfYear
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.ads.AdsHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.Calendar

class TimeFragment : Fragment(), View.OnClickListener {

    /**
     * The same list instance is handed to TimeAdapter, so the observer refills it in place instead
     * of replacing it.
     */
    private val timeItems: MutableList<TimeItem> = mutableListOf()
    private val viewModel: AlbumViewModel by activityViewModels()
    private lateinit var adapter: TimeAdapter
    /**
     * Picker extras held between a tool click and the launch; launchPendingSelection always clears
     * it.
     */
    private var pendingBundle: Bundle? = null
    /**
     * Internal so ScrollToTopTask can look up view holders through it.
     */
    internal lateinit var mTimeRecyclerView: RecyclerView
    /**
     * True while an interstitial shown by onClick is pending; onResume then opens the picker and
     * resets it.
     */
    private var pendingLaunch: Boolean = false
    private lateinit var mTimeLocationFragment: TimeLocationFragment
    private lateinit var mEmptyLayout: LinearLayout

    /**
     * Card opened last; the observer matches new data against it and the back callback resets the
     * card at selectedPosition.
     */
    private var selectedTimeItem: TimeItem? = null
    private var selectedPosition: Int = -1
    /**
     * True while a TimeDetailFragment or TimeExpandFragment opened from here is on screen;
     * fragmentCallbacks clears it when that child is destroyed.
     */
    private var isDetailShowing: Boolean = false
    /**
     * Selects which child type fragmentCallbacks waits for and whether the observer republishes
     * through TimeEvents or GalleryStateHolder.
     */
    private var isCollageMode: Boolean = false
    /**
     * When true, pressing back during a detail also resets the play state of the card at
     * selectedPosition.
     */
    private var isFromDetail: Boolean = false

    /**
     * Registered with observeForever, so it runs even while the fragment is stopped, until
     * onDestroy removes it.
     */
    val timeItemsObserver = Observer<List<TimeItem>> {
        timeItems.clear()
        timeItems.addAll(it)
        adapter.notifyDataSetChanged()

        // An empty list leaves mEmptyLayout unchanged; only onTimeLocationUpdate shows it.
        if (it.isNotEmpty()) {
            mEmptyLayout.visibility = View.GONE
            if (isDetailShowing) {
                var found = false
                for (item in it) {
                    val itemType = item.itemType
                    val selected = selectedTimeItem
                    // Items match on itemType alone, except type 3, which also needs the same
                    // dateTaken; e.g. a selected type-3 item taken at X skips a type-3 item taken
                    // at Y. For other types the first item of that type wins.
                    if (selected == null || itemType != selected.itemType ||
                        itemType == 3 && item.dateTaken != selected.dateTaken
                    ) {
                        continue
                    }

                    if (isCollageMode) {
                        TimeEvents.timeEvents.setValue(item)
                    } else {
                        // Index of the matched item in the new list, kept so the back callback
                        // resets the right card.
                        val position = it.indexOf(item)
                        selectedPosition = position
                        // Null when that card is not currently bound, e.g. scrolled off screen;
                        // then nothing is republished, but the item still counts as found.
                        val viewHolder =
                            mTimeRecyclerView.findViewHolderForAdapterPosition(position) as? TimeAdapter.TimeEventViewHolder

                        viewHolder?.let {

                            // Types 0, 3 and 4 use item.data. Types 1 and 2 use the multipleData
                            // entry at the play view's showing index, first moved back to 0 if it
                            // is past the end: with 3 entries and index 4, the index becomes 0 and
                            // multipleData[0] is used.
                            val currentData = when (itemType) {
                                0 -> item.data
                                1, 2 -> {
                                    if (item.multipleData.size > 1) {
                                        if (it.playView.getShowingIndex() > item.multipleData.size - 1) {
                                            it.playView.setShowingIndex(0)
                                        }
                                        item.multipleData[it.playView.getShowingIndex()]
                                    } else {
                                        item.multipleData[0]
                                    }
                                }

                                3, 4 -> item.data
                                else -> emptyList()
                            }

                            // Pushes the refreshed media, title and index to the open detail so it
                            // shows the current data.
                            GalleryStateHolder.mediaItems.setValue(currentData)
                            GalleryStateHolder.searchKeyword.setValue( it.playView.getTvTitle().text.toString())
                            GalleryStateHolder.count.setValue(it.playView.getShowingIndex())
                            GalleryStateHolder.selectedFilter.setValue(item)
                            // Type 0 items leave currentTitle as it was.
                            if(item.itemType != 0) {
                                GalleryStateHolder.currentTitle.setValue(it.playView.getTvSubTitle().text.toString())
                            }
                        }
                    }
                    found = true
                    break
                }
                // The opened item no longer exists, so the detail's media list is emptied and back
                // is triggered to close it.
                if (!found) {
                    GalleryStateHolder.mediaItems.setValue(emptyList())
                    activity?.onBackPressed()
                }
            } else {
                // With no detail open, the scroll task is queued on the list's message queue
                // instead of running inside the observer.
                mTimeRecyclerView.post(ScrollToTopTask(this))
            }
        }
    }

    /**
     * Registered recursively in onResume, so children added inside other fragments are reported
     * too; only the child type that fits the current mode clears isDetailShowing.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (isCollageMode) {
                if (f is TimeExpandFragment) {
                    isDetailShowing = false
                }
            } else {
                if (f is TimeDetailFragment) {
                    isDetailShowing = false
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time, container, false)

        // Makes sure the DarkModeHelper singleton exists and refers to this view's context before
        // dark mode is read.
        val context = view.getContext()
        val darkModeHelper = DarkModeHelper.instance
        // First use builds the helper from ThemeProvider's stored theme mode; later calls only
        // swap in the new context.
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val prefs = ThemeProvider.getInstance(context)
            helper.themeProvider = prefs
            helper.themeMode = prefs.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference(context)
        }
        // Both branches above leave instance set, so the assertion holds here.
        val isDarkEnabled = DarkModeHelper.instance!!.isDarkMode()

        if (isDarkEnabled) {
            view.setBackgroundResource(R.color.dark_fragment_time_bg)
        } else {
            view.setBackgroundResource(R.color.fragment_time_bg)
        }

        mTimeRecyclerView = view.findViewById(R.id.rv_time_list)
        mEmptyLayout = view.findViewById(R.id.empty_layout)
        // All four tool buttons go to onClick, which tells them apart by view id.
        view.findViewById<LinearLayout>(R.id.btn_collage).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_free_collage).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_poster).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.btn_filmstrip).setOnClickListener(this)

        // Tab labels, tips text and illustration each take their dark or light resource, matching
        // the background chosen above.
        val color = if (isDarkEnabled) R.color.dark_fragment_time_tab_txt else R.color.fragment_time_tab_txt
        val textColor = ContextCompat.getColor(view.getContext(), color)

        view.findViewById<AppCompatTextView>(R.id.time_collage_txt).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.time_free_collage_txt).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.time_poster_txt).setTextColor(textColor)
        view.findViewById<AppCompatTextView>(R.id.time_splice_txt).setTextColor(textColor)

        view.findViewById<AppCompatTextView>(R.id.time_tips).setTextColor(
            ContextCompat.getColor(
                view.getContext(),
                if (isDarkEnabled) R.color.dark_fragment_time_tips else R.color.fragment_time_tips
            )
        )
        view.findViewById<AppCompatImageView>(R.id.time_image)
            .setImageResource(if (isDarkEnabled) R.drawable.time_image_dark else R.drawable.time_image)

        return view
    }

    /**
     * Removes the observer added in onViewCreated and the callbacks registered in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Needed because observeForever is not tied to a lifecycle, and the activity-scoped view
        // model would otherwise keep this observer and fragment reachable.
        viewModel.timeItemsLiveData.removeObserver(timeItemsObserver)

        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // While a detail is showing, back pops the back stack and, for a card opened from a
        // detail, resets its play state; otherwise the callback turns itself off and hands the
        // press on.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isDetailShowing) {
                    val fragmentManager = activity?.supportFragmentManager
                    fragmentManager?.popBackStack()
                    if (isFromDetail) {
                        val viewHolder =
                            mTimeRecyclerView.findViewHolderForAdapterPosition(selectedPosition) as? TimeAdapter.TimeEventViewHolder
                        viewHolder?.resetPlayState()
                    }
                    return
                }
                // Disabled first so the re-dispatched press reaches the next handler instead of
                // coming back here.
                isEnabled = false
                activity?.onBackPressed()
            }
        })

        val fragmentManager = activity?.supportFragmentManager
        // Unregistering before registering keeps repeated resumes from adding fragmentCallbacks
        // more than once.
        fragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        fragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)

        // The picker is opened here when an ad was shown before it.
        if (pendingLaunch) {
            // Cleared before launching so a later resume does not open the picker again.
            pendingLaunch = false
            launchPendingSelection()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collage clicks publish the item on TimeEvents and open TimeExpandFragment with its type.
        // Other clicks fill GalleryStateHolder and open TimeDetailFragment. Both paths then record
        // the selection used by the observer and the back callback.
        adapter = TimeAdapter(
            timeItems,
            object : TimeAdapter.OnTimeClickListener {
                override fun onMediaClick(
                    timeItem: TimeItem,
                    position: Int,
                    mediaList: List<MediaItem>,
                    title: String,
                    locationName: String?,
                    fromDetail: Boolean,
                    isCollage: Boolean,
                    count: Int
                ) {
                    isCollageMode = isCollage
                    val activity = activity
                    activity?.let {
                        // Hosts that are not an AppCompatActivity open nothing and leave the
                        // selection state unchanged.
                        if (activity is AppCompatActivity) {
                            if (isCollage) {
                                TimeEvents.timeEvents.setValue(timeItem)
                                val fragment = TimeExpandFragment()
                                val bundle = Bundle()
                                bundle.putInt("time_type", timeItem.itemType)
                                fragment.arguments = bundle
                                FragmentNavigator.addFragment(activity, 
                                    fragment,
                                    R.id.child_fragment_container,
                                    TimeExpandFragment::class.java.simpleName
                                )
                            } else {
                                GalleryStateHolder.count.setValue(count)
                                GalleryStateHolder.mediaItems.setValue(mediaList)
                                GalleryStateHolder.searchKeyword.setValue(title)
                                GalleryStateHolder.selectedFilter.setValue(timeItem)
                                // A null location name keeps the previous currentTitle.
                                if (locationName != null) {
                                    GalleryStateHolder.currentTitle.setValue(locationName)
                                }
                                FragmentNavigator.addFragment(activity, 
                                    TimeDetailFragment(),
                                    R.id.child_fragment_container,
                                    TimeDetailFragment::class.java.simpleName
                                )
                            }
                            isFromDetail = fromDetail
                            isDetailShowing = true
                            selectedPosition = position
                            selectedTimeItem = timeItem
                        }
                    }
                }

                override fun onSectionClick(position: Int) {
                    // Pauses every bound card except the clicked section's position.
                    scrollToTopPosition(position)
                }
            }
        )
        val layoutGridManager = GridLayoutManager(requireContext(), 2)
        // Each item's span count, out of 2, comes from the adapter's lookup.
        layoutGridManager.spanSizeLookup = adapter.TimeSpanSizeLookup()

        mTimeRecyclerView.setHasFixedSize(true)
        mTimeRecyclerView.setLayoutManager(layoutGridManager)
        mTimeRecyclerView.setAdapter(adapter)
        mTimeRecyclerView.addItemDecoration(
            GridSpacingDecoration(
                requireContext(),
                R.dimen.cgallery_time_margin_size,
                R.dimen.cgallery_time_margin_top,
                R.dimen.cgallery_time_margin_bottom,
            )
        )

        // Registered once per view creation and removed only in onDestroy.
        viewModel.timeItemsLiveData.observeForever(timeItemsObserver)
        EventBus.getDefault().register(this)
        // The refresh is requested after the observer is attached, so its result reaches
        // timeItemsObserver.
        viewModel.refreshTimeItems()

        // The featured items of a year are generated only once per year.
        // The year is part of the preference key, so a new calendar year starts unset.
        val alreadyGenerated = ThemeProvider.getInstance(viewModel.getApplication<Application>())
            .sharedPreferences.getBoolean("key_prefs_generate_featured_of_year" + Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }.get(Calendar.YEAR), false)
        // The flag is written before generation starts, so a run that fails is not retried until
        // the next year's key.
        if (!alreadyGenerated) {
            val prefs = ThemeProvider.getInstance(viewModel.getApplication<Application>())
            val current = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }.get(Calendar.YEAR)
            val editor = prefs.sharedPreferences.edit()
            editor.putBoolean("key_prefs_generate_featured_of_year" + current, true)
            editor.apply()
            // Runs in viewModelScope, so generation continues after this fragment's view is gone.
            viewModel.viewModelScope.launch { viewModel.generateFeaturedOfYear() }
        }

        // One TimeLocationFragment is shared by every TimeFragment through its companion instance
        // and placed in the container with replace.
        if(TimeLocationFragment.instance == null) {
            TimeLocationFragment.instance = TimeLocationFragment()
        }
        mTimeLocationFragment = TimeLocationFragment.instance!!
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.time_location_fragment_container, mTimeLocationFragment)
        transaction.commit()
    }

    /**
     * Every tool picks between 2 and 9 media items, except Poster, which allows 1. The bundle
     * waits in pendingBundle; if an interstitial is shown, the picker opens from onResume instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_collage -> {
                val bundle = Bundle()
                bundle.putInt("key-media-type", 1)
                bundle.putString("key-editor-type", "Collage")
                bundle.putInt("key-min-picked", 2)
                bundle.putInt("key-max-picked", 9)
                pendingBundle = bundle
                // A true result means an ad is showing, and the launch waits for onResume; false
                // opens the picker at once.
                pendingLaunch = AdsHelper.getInstance().showInterstitial(null)
                if (!pendingLaunch) {
                    launchPendingSelection()
                }
            }

            R.id.btn_free_collage -> {
                val bundle = Bundle()
                bundle.putInt("key-media-type", 1)
                bundle.putString("key-editor-type", "Free")
                bundle.putInt("key-min-picked", 2)
                bundle.putInt("key-max-picked", 9)
                pendingBundle = bundle
                pendingLaunch = AdsHelper.getInstance().showInterstitial(null)
                if (!pendingLaunch) {
                    launchPendingSelection()
                }
            }

            // Differs from the other tools only in its editor type and a minimum of 1 picked item.
            R.id.btn_poster -> {
                val bundle = Bundle()
                bundle.putInt("key-media-type", 1)
                bundle.putString("key-editor-type", "Poster")
                bundle.putInt("key-min-picked", 1)
                bundle.putInt("key-max-picked", 9)
                pendingBundle = bundle
                pendingLaunch = AdsHelper.getInstance().showInterstitial(null)
                if (!pendingLaunch) {
                    launchPendingSelection()
                }
            }

            R.id.btn_filmstrip -> {
                val bundle = Bundle()
                bundle.putInt("key-media-type", 1)
                bundle.putString("key-editor-type", "Splicing")
                bundle.putInt("key-min-picked", 2)
                bundle.putInt("key-max-picked", 9)
                pendingBundle = bundle
                pendingLaunch = AdsHelper.getInstance().showInterstitial(null)
                if (!pendingLaunch) {
                    launchPendingSelection()
                }
            }
        }
    }

    /**
     * Starts the picker with the select action and the pending extras; with no pending bundle
     * nothing starts. The bundle is cleared either way.
     */
    private fun launchPendingSelection() {
        pendingBundle?.let {
            val intent = Intent(this.activity, CGallerySelectActivity::class.java)
            intent.action = "cgallery.intent.action.SELECT"
            intent.putExtras(it)
            startActivity(intent, null)
        }
        pendingBundle = null
    }

    /**
     * Does not scroll: it pauses playback of every bound card other than position. Unbound
     * positions return null and are skipped; e.g. with 5 items and position 0, only bound cards 1
     * to 4 are paused.
     */
    internal fun scrollToTopPosition(position: Int) {
        val count = timeItems.size
        for (i in 0..<count) {
            val viewHolder = mTimeRecyclerView.findViewHolderForAdapterPosition(i) as? TimeAdapter.TimeEventViewHolder
            if (i != position) {
                viewHolder?.pausePlayback()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // Any memory change reloads the list, which reaches the grid through timeItemsObserver.
        viewModel.refreshTimeItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeDetailResume(event: TimeDetailEvent) {
        // Runs only when no detail is marked as showing: it restores the flag and selected item,
        // and the refresh lets the observer match the item again.
        if (!isDetailShowing) {
            isDetailShowing = true
            selectedTimeItem = event.timeItem
            viewModel.refreshTimeItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeLocationUpdate(event: RefreshEvent) {
        val timeLocationFragment= this.mTimeLocationFragment
        // The empty layout shows only when the location fragment has neither location nor time
        // results.
        if (timeLocationFragment.locationResults.isEmpty() && timeLocationFragment.timeResults.isEmpty()) {
            mEmptyLayout.visibility = View.VISIBLE
        } else {
            mEmptyLayout.visibility = View.GONE
        }

    }
}
