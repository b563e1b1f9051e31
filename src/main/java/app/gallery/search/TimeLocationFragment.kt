/*
 * Shows two horizontal lists of search results, one for time and one for location, each filled
 * from its own AlbumViewModel LiveData. Tapping an item stores it as the selected year or locality
 * and publishes it through SearchLiveData.searchResultLiveData. It then adds a
 * SearchResultFragment in child_fragment_container, while the "more" labels open
 * TimeLocationDetailFragment instead. Each reload re-matches a held selection against the new list
 * and republishes it, or publishes an emptied copy if it is gone. A fragment lifecycle callback
 * clears the selection once the opened SearchResultFragment is destroyed, and a MemoryUpdatedEvent
 * from EventBus reloads both lists.
 */
package app.gallery.search

import navigation.FragmentNavigator

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.ItemSpacingDecoration
import app.search.SearchLiveData
import app.search.SearchResultAdapter2
import app.search.SearchResultFragment
import app.search.TimeSearchAdapter
import app.theme.DarkModeHelper
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import event.MemoryUpdatedEvent
import event.RefreshEvent
import gallery.viewmodel.AlbumViewModel
import listener.ItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.ThemeProvider
import java.lang.ref.WeakReference

class TimeLocationFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Bundle keys under which onSaveInstanceState stores the current selection and
         * onCreateView reads it back.
         */
        private const val KEY_SHOW_DETAIL_YEAR_RESULT = "key-show-detail-year-result"
        private const val KEY_SHOW_DETAIL_LOCALITY_RESULT = "key-show-detail-locality-result"

        var instance: TimeLocationFragment? = null

        @JvmStatic
        fun showChildFragment(fragment: TimeLocationFragment) {
            val activity = fragment.activity as? AppCompatActivity ?: return
            fragment.awaitingDetail = true
            val detail = SearchResultFragment().apply {
                arguments = fragment.arguments
            }
            FragmentNavigator.addFragment(activity, 
                detail,
                R.id.child_fragment_container,
                SearchResultFragment::class.simpleName,
            )
        }
    }

    /**
     * Bound in onCreateView. The LiveData observers in onViewCreated use the title layouts, so
     * they rely on onCreateView having run first.
     */
    private lateinit var mTimeList: RecyclerView
    private lateinit var mLocationList: RecyclerView
    private lateinit var mTimeTitle: RelativeLayout
    private lateinit var mLocationTitle: RelativeLayout

    private val viewModel: AlbumViewModel by activityViewModels()
    /**
     * The adapters hold these same list objects. The observers clear and refill them in place and
     * then notify, instead of building new adapters.
     */
    val timeResults: MutableList<SearchResult> = ArrayList()
    val locationResults: MutableList<SearchResult> = ArrayList()

    /**
     * Each click handler clears the other field before setting its own, so at most one of these is
     * non-null after a tap.
     */
    private var selectedYearResult: SearchResult? = null
    private var selectedLocalityResult: SearchResult? = null
    private var darkMode = false
    private var awaitingDetail = false
    /**
     * Registered with recursive set to true on the activity's fragment manager, so it also sees
     * nested fragments. Only the first SearchResultFragment destroyed while awaitingDetail is set
     * clears the selection. Later ones are ignored until showChildFragment sets the flag again.
     */
    private val backStackListener = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (awaitingDetail && f is SearchResultFragment) {
                awaitingDetail = false
                selectedYearResult = null
                selectedLocalityResult = null
            }
        }
    }

    /**
     * Creates the shared DarkModeHelper on first use, or points the existing one at this context.
     * The reference is weak so the helper does not keep the context alive. The dark-mode answer is
     * cached in darkMode for onViewCreated. The lifecycle callback registered here is removed in
     * onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val existingHelper = DarkModeHelper.instance
        if (existingHelper == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            existingHelper.contextRef = WeakReference(context)
        }
        darkMode = DarkModeHelper.instance!!.isDarkMode()
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(backStackListener, true)
    }

    /**
     * Restores the selection before onViewCreated attaches the observers. Their first emission can
     * then re-match a selection that survived a recreation and republish it.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_time_location_layout, container, false)

        if (savedInstanceState != null) {
            selectedYearResult = savedInstanceState.getParcelable(KEY_SHOW_DETAIL_YEAR_RESULT)
            selectedLocalityResult = savedInstanceState.getParcelable(KEY_SHOW_DETAIL_LOCALITY_RESULT)
        }

        mTimeList = view.findViewById(R.id.rv_time)
        mLocationList = view.findViewById(R.id.rv_location)
        mTimeTitle = view.findViewById(R.id.tv_title_time_layout)
        mLocationTitle = view.findViewById(R.id.tv_title_location_layout)
        // Repeats the helper setup with the view's context. The title colour below reads
        // isDarkMode afresh, not the darkMode value cached in onAttach.
        val context = view.context
        val existingHelper = DarkModeHelper.instance
        if (existingHelper == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            existingHelper.contextRef = WeakReference(context)
        }
        val isDark = DarkModeHelper.instance!!.isDarkMode()
        val titleColor = ContextCompat.getColor(
            view.context,
            if (isDark) R.color.dark_search_text_title else R.color.search_text_title
        )
        view.findViewById<AppCompatTextView>(R.id.tv_title_time).setTextColor(titleColor)
        view.findViewById<AppCompatTextView>(R.id.tv_title_location).setTextColor(titleColor)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so each created view holds exactly one
        // EventBus subscription.
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Matches the registration in onAttach, so the callback does not outlive this fragment's
        // attachment.
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(backStackListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only non-null selections are written. A missing key comes back as null in onCreateView,
        // which means no selection.
        selectedYearResult?.let { outState.putParcelable(KEY_SHOW_DETAIL_YEAR_RESULT, it) }
        selectedLocalityResult?.let { outState.putParcelable(KEY_SHOW_DETAIL_LOCALITY_RESULT, it) }
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        // Registered together with the view, so onMemoryUpdatedEvent only triggers reloads while
        // the view and its observers exist.
        EventBus.getDefault().register(this)

        val timeMore: AppCompatTextView = view.findViewById(R.id.time_more)
        timeMore.setOnClickListener(this)
        // The same count colour is used for both "more" labels.
        val titleColor = ContextCompat.getColor(
            timeMore.context,
            if (darkMode) R.color.dark_cgallery_album_adapter_count_color
            else R.color.cgallery_album_adapter_count_color,
        )
        timeMore.setTextColor(titleColor)
        val locationMore: AppCompatTextView = view.findViewById(R.id.location_more)
        locationMore.setOnClickListener(this)
        locationMore.setTextColor(titleColor)

        val returnIcon = ContextCompat.getDrawable(
                view.context,
                if (darkMode) R.drawable.search_ic_return_dark
                else R.drawable.search_ic_return
        )
        // setCompoundDrawables uses the drawable's current bounds, so they are set explicitly
        // here. Without this, the icon would have empty bounds.
        returnIcon?.setBounds(0, 0, returnIcon.minimumWidth, returnIcon.minimumHeight)
        timeMore.setCompoundDrawables(null, null, returnIcon, null)
        locationMore.setCompoundDrawables(null, null, returnIcon, null)

        mTimeList.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        )
        val timeAdapter = SearchResultAdapter2(timeResults, object : ItemClickListener {
            override fun onItemClick(
                    itemView: View,
                    position: Int
            ) {
                // The range check ignores a position that does not fall inside the current
                // timeResults.
                if (position >= 0 && position < timeResults.size) {
                    selectedLocalityResult = null
                    selectedYearResult = timeResults[position]
                    SearchLiveData.searchResultLiveData.setValue(selectedYearResult)
                    showChildFragment(this@TimeLocationFragment)
                }
            }
        })
        mTimeList.setHasFixedSize(true)
        mTimeList.addItemDecoration(ItemSpacingDecoration())
        mTimeList.adapter = timeAdapter
        // Each emission replaces the list, posts RefreshEvent and hides the time title when the
        // list is empty. For a non-empty list with a held year selection, any() stops at the first
        // entry with the same time and republishes that fresh entry. Example: if the selected time
        // is still present after a reload, the new object with that time is published. If no entry
        // matches, the selection is replaced by a copy carrying 0 and an empty list in the third
        // and fourth constructor slots. Later reloads then compare against that copy. When the
        // list is empty, nothing is republished.
        viewModel.timeResults.observe(viewLifecycleOwner, Observer<List<SearchResult>> {
            timeResults.clear()
            timeResults.addAll(it)
            EventBus.getDefault().post(RefreshEvent())
            if (it.isEmpty()) {
                mTimeTitle.visibility = View.GONE
            } else {
                mTimeTitle.visibility = View.VISIBLE
                selectedYearResult?.let { selected ->
                    val refreshed = timeResults.any { result ->
                        if (result.time == selected.time) {
                            SearchLiveData.searchResultLiveData.setValue(result)
                            true
                        } else {
                            false
                        }
                    }
                    // The selection is no longer listed: keep it as an empty result
                    if (!refreshed) {
                        // Copies every other field from the old selection, so the time still
                        // matches if the entry reappears on a later reload.
                        val replacement = SearchResult(
                            selected.time,
                            selected.date,
                            0,
                            ArrayList(),
                            selected.location,
                            selected.region,
                            selected.city,
                            selected.district,
                            selected.street,
                            selected.x,
                        )
                        selectedYearResult = replacement
                        SearchLiveData.searchResultLiveData.setValue(replacement)
                    }
                }
            }
            timeAdapter.notifyDataSetChanged()
        })

        mLocationList.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        )
        // Mirrors the time handler but stores a locality selection and clears the year one.
        val locationAdapter = TimeSearchAdapter(locationResults, object : ItemClickListener {
            override fun onItemClick(
                    itemView: View,
                    position: Int
            ) {
                selectedYearResult = null
                selectedLocalityResult = locationResults[position]
                SearchLiveData.searchResultLiveData.setValue(selectedLocalityResult)
                showChildFragment(this@TimeLocationFragment)
            }
        })
        mLocationList.setHasFixedSize(true)
        mLocationList.addItemDecoration(ItemSpacingDecoration())
        mLocationList.adapter = locationAdapter
        // Same flow as the time observer. The only difference is that entries are matched on city
        // instead of time.
        viewModel.locationResults.observe(viewLifecycleOwner, Observer<List<SearchResult>> {
            locationResults.clear()
            locationResults.addAll(it)
            EventBus.getDefault().post(RefreshEvent())
            if (it.isEmpty()) {
                mLocationTitle.visibility = View.GONE
            } else {
                mLocationTitle.visibility = View.VISIBLE
                selectedLocalityResult?.let { selected ->
                    val refreshed = locationResults.any { result ->
                        if (result.city == selected.city) {
                            SearchLiveData.searchResultLiveData.setValue(result)
                            true
                        } else {
                            false
                        }
                    }
                    // The selection is no longer listed: keep it as an empty result
                    if (!refreshed) {
                        // As with the time copy, city and the other fields are kept, so a later
                        // reload that lists this city again republishes the real entry.
                        val replacement = SearchResult(
                            selected.time,
                            selected.date,
                            0,
                            ArrayList(),
                            selected.location,
                            selected.region,
                            selected.city,
                            selected.district,
                            selected.street,
                            selected.x,
                        )
                        selectedLocalityResult = replacement
                        SearchLiveData.searchResultLiveData.setValue(replacement)
                    }
                }
            }
            locationAdapter.notifyDataSetChanged()
        })
        // Called after both observers are attached, so the loaded results reach them.
        viewModel.loadTimeResults()
        viewModel.loadLocationResults()
    }

    override fun onClick(view: View?) {
        // Both "more" labels open the same detail fragment. listType 0 selects the time list and 1
        // the location list. A click from any other view, or with a non-AppCompat activity, does
        // nothing.
        when (view?.id) {
            R.id.time_more -> {
                val activity = activity
                if (activity != null){
                    if (activity is AppCompatActivity){
                        val detail = TimeLocationDetailFragment()
                        detail.listType = 0
                        FragmentNavigator.addFragment(activity, detail, R.id.child_fragment_container, TimeLocationDetailFragment::class.simpleName)
                    }
                }
            }
            R.id.location_more -> {
                val activity = activity
                if (activity != null){
                    if (activity is AppCompatActivity){
                        val detail = TimeLocationDetailFragment()
                        detail.listType = 1
                        FragmentNavigator.addFragment(activity, detail, R.id.child_fragment_container, TimeLocationDetailFragment::class.simpleName)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Runs on the main thread. It reloads both lists, and the observers above then re-match any
     * held selection against the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        viewModel.loadLocationResults()
        viewModel.loadTimeResults()
    }
}
