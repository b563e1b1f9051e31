/*
 * Lists the memories' search results either as years in a vertical list (listType 0) or as places
 * in a three-column grid (any other listType). The data comes from the matching LiveData of the
 * activity-scoped AlbumViewModel. Each update refills the one results list that both adapters
 * share and redraws the whole list. A tap stores the chosen result in SearchLiveData and adds a
 * SearchResultFragment to the activity's child container.
 */
package app.gallery.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchLiveData
import app.search.SearchResultFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.google.android.material.appbar.MaterialToolbar
import gallery.viewmodel.AlbumViewModel
import listener.ItemClickListener
import navigation.FragmentNavigator

/**
 * Every year (listType 0) or every place (listType 1) of the memories page's "more" link; a tap
 * opens that year's or place's media.
 */
class TimeLocationDetailFragment : Fragment(), ItemClickListener {
    /**
     * Must be set before the view is created, because onViewCreated reads it once to pick the
     * title, the layout manager, the adapter and the data source.
     */
    var listType = 0
    private val viewModel: AlbumViewModel by activityViewModels()
    private val results: MutableList<SearchResult> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_time_location_detail, container, false)
        // A clickable root consumes touches on its empty areas, so they do not pass to views
        // behind it.
        view.isClickable = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setTitle(if (listType == 0) R.string.cgallery_by_year else R.string.cgallery_by_place)
        toolbar.setNavigationIcon(R.mipmap.common_btn_back_black)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        if (listType == 0) {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = MoreTimeAdapter(results, this)
        } else {
            list.layoutManager = GridLayoutManager(view.context, 3)
            list.adapter = MoreTimeGridAdapter(results, this)
        }
        val data = if (listType == 0) viewModel.timeResults else viewModel.locationResults
        // The adapter holds this same list instance, so the list is cleared and refilled in place
        // rather than replaced. A null value leaves it empty.
        data.observe(viewLifecycleOwner) {
            results.clear()
            results.addAll(it ?: emptyList())
            list.adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // A position past the current results is ignored, for example 5 after an update left 3
        // results.
        val result = results.getOrNull(position) ?: return
        val activity = activity as? AppCompatActivity ?: return
        // The result is published before the fragment is added, so it is already set when
        // SearchResultFragment is created.
        SearchLiveData.searchResultLiveData.value = result
        FragmentNavigator.addFragment(activity, SearchResultFragment(), R.id.child_fragment_container, SearchResultFragment::class.simpleName)
    }
}
