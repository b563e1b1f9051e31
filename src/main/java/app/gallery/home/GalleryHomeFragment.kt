/*
 * Builds the gallery home screen, a ViewPager2 with a photos page, an albums page and a time page,
 * but only on first creation, when there is no saved state. Page changes and a one-time ready
 * signal go to the hosting activity, but only if it implements HomePageListener. While the
 * fragment is started it listens on the default EventBus. Those events turn pager swiping off
 * during select mode, or switch it on or off explicitly.
 */
package app.gallery.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.gallery.album.AlbumListFragment
import event.SelectModeChangeEvent
import event.ViewPagerEnabledEvent
import app.gallery.search.TimeFragment
import ar.selfie.beauty.camera.R
import state.AppState
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GalleryHomeFragment : Fragment() {
    lateinit var photosFragment: PhotosFragment
    lateinit var albumFragment: AlbumListFragment
    private lateinit var timeFragment: TimeFragment

    lateinit var viewPager2: ViewPager2

    interface HomePageListener {
        fun onReady()
        fun onPageSelected(position: Int)
    }

    /**
     * Set in onAttach and left null when the activity does not implement HomePageListener, so
     * every callback below becomes a no-op.
     */
    private var homeListener: HomePageListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is HomePageListener) {
            homeListener = activity as HomePageListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_gallery_home, container, false
        )
        viewPager2 = rootView.findViewById(R.id.pager)
        AppState.initViewPager(viewPager2)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart is paired with unregistration in onStop, so the subscriber
        // methods below run only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a state restore this block is skipped, so the three lateinit page fields stay
        // unassigned and no adapter or page callback is attached here.
        if (savedInstanceState == null) {
            photosFragment = PhotosFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("args-enabled-long-click", true)
                bundle.putBoolean("args-photos-contain-bottom", false)
                bundle.putBoolean("args-contain-private", true)
                bundle.putBoolean("args-slide-setting-show", false)
                arguments = bundle
            }
            albumFragment = AlbumListFragment()
            timeFragment = TimeFragment()
            val adapter = GalleryPagerAdapter(childFragmentManager, lifecycle, listOf(photosFragment, albumFragment, timeFragment))
            // With three pages, a limit of 2 keeps every other page within range of the current
            // one, so all three fragments stay created while swiping.
            viewPager2.setOffscreenPageLimit(2)
            viewPager2.setAdapter(adapter)
            viewPager2.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    homeListener?.let {
                        it.onPageSelected(position)
                    }
                }
            })
            // Fired only after the adapter and page callback are in place, so the listener can
            // safely use viewPager2 and the page fields.
            homeListener?.let {
                it.onReady()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // Select mode locks swiping, for example isSelectMode = true gives
        // setUserInputEnabled(false).
        viewPager2.setUserInputEnabled(!event.isSelectMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        viewPager2.setUserInputEnabled(event.isEnabled)
    }
}
