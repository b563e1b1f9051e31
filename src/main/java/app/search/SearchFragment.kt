/*
 * Runs the album search screen. Before a query it shows two horizontal suggestion strips, fed by
 * AlbumViewModel LiveData; after an IME search it shows a vertical result list with a count of
 * distinct media, or an empty-state layout. Choosing a result, or the more button, publishes a
 * SearchResult through the SearchLiveData singleton and then swaps in SearchResultFragment. The
 * fields detailShown, detailSearchResult, selectedTimeResult and selectedTimePosition carry that
 * choice across result updates and are partly saved to the instance state bundle. The system back
 * key and the on-screen back button pick the same step back, based on which layout is visible and
 * on detailShown.
 */
package app.search

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import event.MemoryUpdatedEvent
import gallery.viewmodel.AlbumViewModel
import listener.ItemClickListener
import navigation.FragmentNavigator
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own click listener for the back, clear and more buttons, which onClick tells
 * apart by view id.
 */
class SearchFragment : Fragment(), View.OnClickListener {

    private lateinit var searchEdt: EditText
    private lateinit var rvBeforeSearchTime: RecyclerView
    private lateinit var rvBeforeSearchLocation: RecyclerView
    private lateinit var rvTimeResult: RecyclerView
    private lateinit var beforeSearchLayout: LinearLayout
    private lateinit var searchResultLayout: LinearLayout
    private lateinit var hasResultLayout: LinearLayout
    private lateinit var tvSearchCount: AppCompatTextView
    private lateinit var btnMore: AppCompatTextView
    private lateinit var noResultLayout: RelativeLayout
    private lateinit var clearBtn: ImageButton
    lateinit var timeTitle: AppCompatTextView
    lateinit var locationTitle: AppCompatTextView
    /**
     * Scoped to the activity, so this fragment and any other fragment that asks for it the same
     * way get one shared model and its LiveData.
     */
    private val viewModel: AlbumViewModel by activityViewModels()
    /**
     * Filled by the time-suggestion observer and read by that strip's adapter, which holds this
     * same list object.
     */
    val beforeTimeResults = mutableListOf<SearchResult>()
    val beforeLocationResults = mutableListOf<SearchResult>()
    /**
     * Backs the vertical result list; onChanged replaces its contents wholesale, so an index taken
     * from it earlier can point at a different result afterwards.
     */
    private val timeResults = mutableListOf<SearchResult>()
    /**
     * True while SearchResultFragment is in front; it stops result updates from replacing the list
     * fragment and changes what back does.
     */
    private var detailShown = false
    /**
     * Set by the more button or by restore; it stays non-null until clear or back resets it.
     */
    var detailSearchResult: SearchResult? = null
    var pendingSearchResult: SearchResult? = null
    var lastDetailResult: SearchResult? = null
    /**
     * The last row tapped in the result list; it is not saved, so after a restore only
     * selectedTimePosition survives.
     */
    private var selectedTimeResult: SearchResult?=null

    private var searchText: String = ""

    /**
     * Set to -1 when no row is selected; any other value is an index into timeResults.
     */
    private var selectedTimePosition = -1
    /**
     * Set to -1 until onAttach reads the current orientation.
     */
    private var orientation = -1

    companion object {
        private const val KEY_DETAIL_SHOWN = "key-detail-show"
        private const val KEY_TIME_SELECT_POSITION = "key-time-select-position"
        private const val KEY_SHOW_DETAIL_SEARCH_RESULT = "key-show-detail-search-result"
        private const val KEY_SEARCH_TEXT = "key-search-text"

        /**
         * Sets arguments only for a non-null bundle; the same arguments are later handed to the
         * detail and list fragments.
         */
        fun newInstance(bundle: Bundle?) = SearchFragment().apply {
            bundle?.let {
                arguments = it
            }
        }
    }

    // 回退到之前的界面
    private fun showBackFragment() {
        // Every piece of selection state is reset before popping, so the next result update
        // neither restores a detail nor skips the list fragment.
        detailShown = false
        detailSearchResult = null
        pendingSearchResult = null
        selectedTimeResult = null
        lastDetailResult = null
        selectedTimePosition = -1
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun hideKeyboard() {
        context?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the edit field's window token; does nothing while the fragment has no context.
            imm.hideSoftInputFromWindow(searchEdt.windowToken, 0)
        }
    }

    fun showDetailFragment() {
        // Set before the transaction so that result updates arriving from now on leave the list
        // fragment alone.
        detailShown = true
        hideKeyboard()
        if (activity is AppCompatActivity) {
            val parent = activity as AppCompatActivity
            var fragment = SearchResultFragment()
            // The child gets this fragment's own arguments object, not a copy.
            fragment.arguments = arguments
            FragmentNavigator.replaceFragment(
                parent,
                fragment,
                R.id.child_fragment_container,
                SearchResultFragment::class.simpleName,
                false
            )
        }
    }

    // 显示键盘
    private fun showKeyboard() {
        // Focus comes first because the IME only shows for a focused view.
        searchEdt.requestFocus()
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchEdt, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The starting orientation, so that onConfigurationChanged can reload only when it really
        // changes.
        orientation = context.resources.configuration.orientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored here, before any view exists; getParcelable yields null when
        // detailSearchResult was not saved.
        if (null != savedInstanceState) {
            detailSearchResult =
                savedInstanceState.getParcelable(KEY_SHOW_DETAIL_SEARCH_RESULT)
            searchText = savedInstanceState.getString(KEY_SEARCH_TEXT, "")
            detailShown =
                savedInstanceState.getBoolean(KEY_DETAIL_SHOWN)
            selectedTimePosition =
                savedInstanceState.getInt(KEY_TIME_SELECT_POSITION, -1)
        }
        activity?.apply {
            // Tied to this fragment's lifecycle, so the callback is dropped when the fragment is
            // destroyed.
            onBackPressedDispatcher.addCallback(
                this@SearchFragment,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // Step one: leave the result view and go back to the suggestions, clearing
                        // the query text.
                        if (searchResultLayout.visibility == View.VISIBLE && !detailShown) {
                            beforeSearchLayout.visibility = View.VISIBLE
                            searchResultLayout.visibility = View.GONE
                            searchEdt.text.clear()
                            searchEdt.clearFocus()
                        } else if (detailShown) {
                            // Step two: leave the detail by popping the back stack.
                            showBackFragment()
                        } else {
                            // Otherwise the callback disables itself for good and re-dispatches,
                            // so the next handler or the activity default handles back.
                            isEnabled = false
                            activity?.onBackPressed()

                        }
                    }
                }
            )
        }

        // Make the system bars opaque and tint them for the current theme
        activity?.let {
            // DarkModeHelper is created on first use and stored as the singleton; a later call
            // only points its weak context at this activity.
            val instance = DarkModeHelper.instance
            if (instance == null) {
                val helper = DarkModeHelper()
                val provider = ThemeProvider.getInstance(it)
                helper.themeProvider = provider
                helper.themeMode = provider.themeMode
                helper.contextRef = WeakReference(it)
                DarkModeHelper.instance = helper
            } else {
                instance.contextRef = WeakReference(it)
            }
            // Not null here, because both branches above leave an instance in place.
            val darkModeHelper = DarkModeHelper.instance!!
            // The translucent flags are cleared first; the bar colours set below take effect only
            // without them.
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val barColor = ContextCompat.getColor(
                it,
                if (darkModeHelper.isDarkMode()) R.color.cgallery_zoom_statusbar_color
                else R.color.cgallery_white_status
            )
            val window = it.window
            window.navigationBarColor = barColor
            window.statusBarColor = barColor
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载布局
        val root = inflater.inflate(R.layout.fragment_search, container, false)
        searchEdt = root.findViewById(R.id.edt_search)

        // The same lazy setup as in onCreate, this time bound to the edit field's context, because
        // the view can be inflated without onCreate having run with an activity.
        val editContext = searchEdt.context
        val instance = DarkModeHelper.instance
        if (instance == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(editContext)
            helper.themeProvider = provider
            helper.themeMode = provider.themeMode
            helper.contextRef = WeakReference(editContext)
            DarkModeHelper.instance = helper
        } else {
            instance.contextRef = WeakReference(editContext)
        }
        // Read once per inflation, so a theme switch shows only after the view is inflated again.
        var isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        root.setBackgroundResource(
            if (isDarkMode) R.color.dark_fragment_search_bg
            else R.color.fragment_search_bg
        )
        root.findViewById<LinearLayout>(R.id.search_bar).setBackgroundResource(
            if (isDarkMode) R.color.dark_toolbar_color
            else R.color.toolbar_color
        )

        var drawable = ContextCompat.getDrawable(
            searchEdt.context,
            if (isDarkMode) R.drawable.ic_photos_search_dark
            else R.drawable.ic_photos_search
        )
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so its own minimum
        // size is used.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        searchEdt.setCompoundDrawables(drawable, null, null, null);

        root.findViewById<AppCompatImageView>(R.id.cgallery_no_photos_image).setImageResource(
            if (isDarkMode) R.mipmap.none_image_dark
            else R.mipmap.none_image
        )
        searchEdt.setTextColor(
            ContextCompat.getColor(
                root.context,
                if (isDarkMode)
                    R.color.dark_fragment_search_input_text
                else R.color.fragment_search_input_text
            )
        )
        searchEdt.setHintTextColor(
            ContextCompat.getColor(
                root.context,
                if (isDarkMode) R.color.dark_search_text
                else R.color.search_text
            )
        )
        root.findViewById<LinearLayout>(R.id.search_edit_layout).setBackgroundResource(
            if (isDarkMode) R.drawable.cgallery_bg_search_normal_dark
            else R.drawable.cgallery_bg_search_normal
        )

        // These lateinit views are assigned only here; the back callback and the observers reach
        // them only after this point.
        rvBeforeSearchTime = root.findViewById(R.id.rv_before_search_time)
        rvBeforeSearchLocation = root.findViewById(R.id.rv_before_search_location)
        beforeSearchLayout = root.findViewById(R.id.before_search_layout)
        searchResultLayout = root.findViewById(R.id.search_result_layout)
        rvTimeResult = root.findViewById(R.id.rv_time_search_result)
        tvSearchCount = root.findViewById(R.id.tv_result_count)
        btnMore = root.findViewById(R.id.btn_more)
        hasResultLayout = root.findViewById(R.id.has_result_layout)
        noResultLayout = root.findViewById(R.id.cgallery_no_photos_layout)
        timeTitle = root.findViewById(R.id.tv_title_time)
        locationTitle = root.findViewById(R.id.tv_title_location)
        // One colour for both section titles and the result count.
        var titleColor = ContextCompat.getColor(
            root.context,
            if (isDarkMode) R.color.dark_search_text_title else R.color.search_text_title
        )
        timeTitle.setTextColor(titleColor)
        locationTitle.setTextColor(titleColor)
        tvSearchCount.setTextColor(titleColor)
        root.findViewById<ImageButton>(R.id.btn_back).apply {
            setOnClickListener(this@SearchFragment)
            setImageResource(if (isDarkMode) R.mipmap.common_btn_back_black_dark
            else R.mipmap.common_btn_back_black)
        }
        clearBtn = root.findViewById(R.id.btn_clear_search)
        clearBtn.setImageResource(
            if (isDarkMode) R.drawable.search_ic_cancel_dark
            else R.drawable.search_ic_cancel
        )
        btnMore.setOnClickListener(this)
        var btnDrawable = ContextCompat.getDrawable(
            root.context,
            if (isDarkMode) R.drawable.search_ic_return_dark
            else R.drawable.search_ic_return
        )
        // Bounds are set for the same reason as the search icon; the arrow goes on the right of
        // the more button.
        btnDrawable?.setBounds(0, 0, btnDrawable.minimumWidth, btnDrawable.minimumHeight)
        btnMore.setCompoundDrawables(null, null, btnDrawable, null);
        var color = ContextCompat.getColor(
            btnMore.context,
            if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color
            else R.color.cgallery_album_adapter_count_color
        )
        btnMore.setTextColor(color)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached here, once the views from onCreateView exist.
        clearBtn.setOnClickListener(this)
        searchEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown only while the field has text, e.g. it hides again as
                // soon as the last character is deleted.
                clearBtn.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        searchEdt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled and consumed; other actions return false
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v != null) {
                        // The check is on untrimmed text, so a query of only spaces still
                        // searches, with an empty string.
                        if (v.text.isNotEmpty()) {
                            // Kept so that onResume, orientation changes and memory updates can
                            // run the same query again.
                            searchText = v.text.toString().trim()
                            viewModel.search(v.text.toString().trim())
                            hideKeyboard()
                            beforeSearchLayout.visibility = View.GONE
                            searchResultLayout.visibility = View.VISIBLE
                        } else {
                            // An empty field does not search; it keeps the keyboard up instead.
                            showKeyboard()
                        }
                    }

                    return true
                }
                return false

            }
        })

        // Both suggestion strips scroll horizontally and get the same spacing decoration.
        rvBeforeSearchTime.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val beforeTimeSearchAdapter = SearchResultAdapter2(beforeTimeResults, ResultClickListener(this))
        rvBeforeSearchTime.setHasFixedSize(true)
        rvBeforeSearchTime.addItemDecoration(ItemSpacingDecoration())
        rvBeforeSearchTime.adapter = beforeTimeSearchAdapter
        rvBeforeSearchLocation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val beforeLocationSearchAdapter = TimeSearchAdapter(beforeLocationResults, TimeClickListener(this))
        rvBeforeSearchLocation.setHasFixedSize(true)
        rvBeforeSearchLocation.addItemDecoration(ItemSpacingDecoration())
        rvBeforeSearchLocation.adapter = beforeLocationSearchAdapter
        // The observers get this fragment and the adapter of the strip they fill; they are bound
        // to the view lifecycle, so they go away with the view.
        viewModel.timeResults.observe(viewLifecycleOwner, TimeResultObserver(this,beforeTimeSearchAdapter))
        viewModel.locationResults.observe(viewLifecycleOwner, LocationResultObserver(this,beforeLocationSearchAdapter))
        rvTimeResult.layoutManager = LinearLayoutManager(context)
        rvTimeResult.setHasFixedSize(true)
        val adapter = SearchResultAdapter(timeResults, object : ItemClickListener {
            override fun onItemClick(view: View, index: Int) {
                // Position and result are stored before SearchLiveData is updated, so that a later
                // update can find the choice again.
                selectedTimePosition = index
                // Published before the detail fragment is added, so it reads this value as soon as
                // it starts observing.
                SearchLiveData.instance.searchResultLiveData.value = timeResults[index]
                selectedTimeResult = timeResults[index]
                showDetailFragment()
            }
        })
        rvTimeResult.adapter = adapter
        viewModel.searchResults.observe(viewLifecycleOwner, object : Observer<List<SearchResult>> {
            override fun onChanged(list: List<SearchResult>) {
                // Taken before the list is replaced; an index past the old size counts as no
                // previous selection.
                val previousSelection = if ((selectedTimePosition != -1) && (selectedTimePosition < timeResults.size)) {
                    timeResults[selectedTimePosition]
                } else null
                timeResults.clear()
                timeResults.addAll(list)
                adapter.notifyDataSetChanged()

                // With no results, a detail that is open or pending is re-published as empty
                // rather than left showing old media.
                if (list.isEmpty()) {
                    val result = detailSearchResult
                    // A result made by the more button for the current query text becomes an empty
                    // one holding the same y in both date slots.
                    if (null != result && detailSearchResult?.y == searchText) {

                        var date = result.y
                        detailSearchResult = SearchResult(
                            null, null, 0, mutableListOf<MediaItem>(),
                            null, null, null, null, null, date, date, null
                        )
                        SearchLiveData.instance
                            .searchResultLiveData.value = detailSearchResult
                    }

                    // A picked row likewise turns into an empty result that keeps its x and y.
                    val sr = selectedTimeResult
                    if(sr != null) {
                        val startDate = sr.x
                        val endDate = sr.y
                        detailSearchResult = SearchResult(
                            null, null, 0, mutableListOf<MediaItem>(),
                            null, null, null, null, null, startDate, endDate, null
                        )

                        SearchLiveData.instance
                            .searchResultLiveData.value = detailSearchResult
                    }

                    hasResultLayout.visibility = View.GONE
                    noResultLayout.visibility = View.VISIBLE

                } else {
                    hasResultLayout.visibility = View.VISIBLE
                    noResultLayout.visibility = View.GONE

                    // Media from all results are merged in sorted order with duplicates skipped.
                    // binarySearch returns -(insertion point) - 1 when absent, so abs(index) - 1
                    // is the insertion point: index -3 inserts at 2. Results [A, B] and [B, C]
                    // give [A, B, C] and a count of 3.
                    var mediaList = mutableListOf<MediaItem>()
                    var count = 0
                    for (sr in list) {
                        for (mediaItem in sr.mediaItems) {
                            val index = Collections.binarySearch(mediaList, mediaItem, MediaItem.COMPARATOR)
                            if (index < 0) {
                                mediaList.add((abs(index) - 1), mediaItem)
                                count++
                            }
                        }
                    }
                    Collections.sort(mediaList, MediaItem.COMPARATOR)
                    // The count is of distinct media, not of results.
                    tvSearchCount.text = String.format(getString(R.string.search_item_count), count)
                    // The preview holds at most 8 items, e.g. 20 merged items give the first 8.
                    val previewList = if (mediaList.size > 8) mediaList.subList(0, 8) else mediaList
                    SearchLiveData.instance
                        .mediaItemsLiveData.value = ArrayList(previewList)
                    // When the open detail came from the more button for this query, it is rebuilt
                    // from the new merged media, with its dates taken from the first result's y.
                    if (null != detailSearchResult && detailSearchResult?.y == searchText) {

                        var startDate = list[0].y
                        var endDate = list[0].y
                        var date = list[0].y
                        detailSearchResult = SearchResult(
                            null,
                            null,
                            mediaList.size,
                            mediaList,
                            startDate,
                            null,
                            null,
                            null,
                            null,
                            endDate,
                            date,
                            null
                        )

                        SearchLiveData.instance
                            .searchResultLiveData.value = detailSearchResult
                    }

                    if(detailShown){
                        // Only a row-based detail (a position set and no more-button result) is
                        // re-matched against the new list by x.
                        if(selectedTimePosition!=-1 && detailSearchResult == null) {
                            if(null != selectedTimeResult) {
                                var have = false
                                for (sr in list) {
                                    // The first result with the same x replaces the stored
                                    // selection and is published.
                                    if (selectedTimeResult!!.x == sr.x) {
                                        have = true
                                        SearchLiveData.instance
                                            .searchResultLiveData.value = sr
                                        selectedTimeResult = sr
                                        break
                                    }
                                }

                                // No match: an empty result with the old x is published instead.
                                if(!have) {
                                    selectedTimeResult = SearchResult(null,null,0,mutableListOf<MediaItem>(),null,null,null,null,null,selectedTimeResult?.x,null,null)
                                    SearchLiveData.instance
                                        .searchResultLiveData.value = selectedTimeResult
                                }
                            }

                            // If the old position was out of range before the update, an empty
                            // result with the selected x is published, even after a match was
                            // published above.
                            if(null == previousSelection){
                                SearchLiveData.instance
                                    .searchResultLiveData.value = SearchResult(null,null,0,mutableListOf<MediaItem>(),null,null,null,null,null,selectedTimeResult?.x,null,null)
                            }
                        }
                    }
                    // 显示为list形式
                    if (!detailShown) {
                        // The list fragment is put in the result container, in place of the one
                        // an earlier update put there, only while no detail is showing.
                        childFragmentManager.beginTransaction().apply {
                            // A new SearchListFragment, given this fragment's arguments, is made
                            // on every non-empty update.
                            val bundle = arguments
                            val fragment = SearchListFragment()
                            fragment.arguments = bundle
                            replace(R.id.item_search_result_container, fragment)
                            commit()
                        }
                    }
                }
            }
        })

        // Both strips are loaded once when the view is made; memory updates and orientation
        // changes load them again.
        viewModel.loadTimeResults()
        viewModel.loadLocationResults()
        // Registered here but only unregistered in onDestroy.
        EventBus.getDefault().register(this)
        searchEdt.isFocusable = true
        // Posted so the keyboard is requested after the view is attached and laid out.
        searchEdt.post { showKeyboard() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_more -> {
                // Does nothing while there are no results.
                if (timeResults.isNotEmpty()) {
                    // The same deduplicating merge as in onChanged, but over every result and
                    // without a cap, so count and list hold all distinct media.
                    var mediaList = mutableListOf<MediaItem>()
                    for (sr in timeResults) {
                        for (mediaItem in sr.mediaItems) {
                            val index = Collections.binarySearch(mediaList, mediaItem, MediaItem.COMPARATOR)
                            if (index < 0) {
                                mediaList.add((abs(index) - 1), mediaItem)
                            }
                        }
                    }
                    // The start, end and date slots all come from the first result's y, the same
                    // layout onChanged uses when it rebuilds this result.
                    var startDate = timeResults[0].y
                    var endDate = timeResults[0].y
                    var date = timeResults[0].y
                    detailSearchResult = SearchResult(
                        null,
                        null,
                        mediaList.size,
                        mediaList,
                        startDate,
                        null,
                        null,
                        null,
                        null,
                        endDate,
                        date,
                        null
                    )
                    // Published before the detail is shown, as for a row tap.
                    SearchLiveData.instance
                        .searchResultLiveData.value = detailSearchResult
                    showDetailFragment()
                }
            }

            R.id.btn_back -> {
                hideKeyboard()
                // Waits 300 ms after asking the keyboard to hide, then takes the same three steps
                // as the back callback.
                rvBeforeSearchTime.postDelayed( {
                    if (searchResultLayout.visibility == View.VISIBLE && !detailShown) {
                        beforeSearchLayout.visibility = View.VISIBLE
                        searchResultLayout.visibility = View.GONE
                        searchEdt.text.clear()
                        searchEdt.clearFocus()
                    } else if (detailShown) {
                        showBackFragment()
                    } else {
                        // This goes through the back dispatcher; with neither earlier case true,
                        // the fragment's callback runs its last branch, disables itself and
                        // re-dispatches.
                        activity?.onBackPressed()
                    }
                }, 300)


            }

            R.id.btn_clear_search -> {
                // Clears the query and any more-button detail, but not a row selection.
                searchEdt.text.clear()
                searchText = ""
                detailSearchResult = null
                showKeyboard()
                // Returns to the suggestions only when results are showing and no detail is open.
                if (searchResultLayout.visibility == View.VISIBLE && !detailShown
                ) {
                    beforeSearchLayout.visibility = View.VISIBLE
                    searchResultLayout.visibility = View.GONE
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a real change of orientation reloads; the handler is called directly with a new
        // event rather than through EventBus.
        if (orientation != newConfig.orientation) {
            onMemoryUpdatedEvent(MemoryUpdatedEvent())
            orientation = newConfig.orientation
        }
    }

    /**
     * Delivered on the main thread, because it touches LiveData-driven views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // Both strips are reloaded, and the current query is run again if there is one, so the
        // result observer sees new data.
        viewModel.loadLocationResults()
        viewModel.loadTimeResults()
        if (searchText.isNotEmpty()) {
            viewModel.search(searchText)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs the query again only if both the stored query and the field are non-empty, and
        // shows the result view for it.
        if (searchText.isNotEmpty() && !searchEdt.text.isNullOrEmpty()) {
            viewModel.search(searchText.trim())
            beforeSearchLayout.visibility = View.GONE
            searchResultLayout.visibility = View.VISIBLE

        }

    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Written only when non-null; onCreate reads a missing key back as null.
        detailSearchResult?.let {
            outState.putParcelable(KEY_SHOW_DETAIL_SEARCH_RESULT, it)
        }

        outState.putString(KEY_SEARCH_TEXT, searchText)
        outState.putBoolean(KEY_DETAIL_SHOWN, detailShown)
        // Only the index of the tapped row is kept, not the result itself.
        outState.putInt(
            KEY_TIME_SELECT_POSITION,
            selectedTimePosition
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onViewCreated; without it the bus keeps this fragment for
        // delivery after it is gone.
        EventBus.getDefault().unregister(this)
    }


}
