/*
 * Shows the shared timeline's media items in a selectable list and moves the chosen ones to the
 * private album. A plain tap goes to the long-click handler, and the move button is enabled only
 * while something is selected. Pressing it opens a PIN screen when no private password exists yet,
 * with this fragment as that screen's listener; otherwise onPinConfirmed runs at once. When
 * onComplete arrives, the fragment leaves by a back press.
 */
package app.gallery.album

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import app.gallery.fragment.BaseMediaFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.pinview.fragment.PinViewFragment
import gallery.viewmodel.HomeViewModel
import gallery.viewmodel.refreshTimeLine
import kotlinx.coroutines.launch
import navigation.FragmentNavigator
import prefs.ThemeProvider

/**
 * Picks photos and videos to hide in the private album: every item, selectable at once; the move
 * button asks for a PIN first when none is set.
 */
class MovePicToPrivateFragment : BaseMediaFragment<MediaItem>() {
    /**
     * activityViewModels gives the same HomeViewModel the host activity holds, so this list
     * follows the timeline other screens load.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private lateinit var moveButton: View

    override fun getLayoutResId(): Int = R.layout.fragment_move_to_private

    override fun setupExtraViews(view: View) {
        moveButton = view.findViewById(R.id.move_to_private)
        moveButton.setOnClickListener(this)
        // Starts disabled because nothing is selected yet; onItemClick sets it again after every
        // tap.
        moveButton.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.cgallery_move_to_private))
    }

    override fun initData() {
        // filterIsInstance keeps only MediaItem entries, dropping the timeline's day title rows; a
        // null list shows as empty.
        homeViewModel.timeLineLiveData.observe(viewLifecycleOwner) { items ->
            mediaAdapter.submitList(items?.filterIsInstance<MediaItem>() ?: emptyList())
        }
    }

    override fun reloadMedia() {
        // Runs in the view model's scope, so the refresh is not tied to this fragment's view
        // lifecycle.
        homeViewModel.viewModelScope.launch { homeViewModel.refreshTimeLine() }
    }

    /** A tap selects here; the detail screen is not opened. */
    override fun onItemClick(view: View, position: Int) {
        onItemLongClick(view, position)
        moveButton.isEnabled = getSelectedItems().isNotEmpty()
    }

    override fun onClick(view: View?) {
        // Ignores clicks from other views and presses with an empty selection.
        if (view?.id != R.id.move_to_private || getSelectedItems().isEmpty()) return
        val activity = activity as? AppCompatActivity ?: return
        // A null password means the user must set a PIN first; newInstance(true) is shown in the
        // child container, not added to the back stack.
        if (ThemeProvider.getInstance(activity).privatePassword == null) {
            val pin = PinViewFragment.newInstance(true)
            pin.listener = this
            FragmentNavigator.addFragment(activity, pin, R.id.child_fragment_container, PinViewFragment::class.simpleName, false)
        } else {
            onPinConfirmed()
        }
    }

    override fun onComplete() {
        super.onComplete()
        // Posted so the back press runs after super.onComplete has finished its work in the
        // current message.
        view?.post { activity?.onBackPressedDispatcher?.onBackPressed() }
    }
}
