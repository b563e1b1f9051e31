/*
 * Hosts a two-page ViewPager2 holding a photos page and an album list page, both given this
 * fragment's arguments. A specific intent-action argument turns on simple mode, in which the last
 * selected page is read from the theme preferences when the view is created. The current page is
 * tracked through a page-change callback and written back on every pause. While started, the
 * fragment listens on EventBus and turns pager swiping off during select mode or when the
 * fast-scroll touch listener asks. An activity that implements ViewsReadyListener is told once the
 * pager is set up.
 */
package app.gallery.home2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import state.AppState
import event.SelectModeChangeEvent
import event.ViewPagerEnabledEvent
import app.gallery.album.AlbumListFragment
import app.gallery.home.PhotosFragment
import app.gallery.home.GalleryPagerAdapter
import prefs.ThemeProvider
import ar.selfie.beauty.camera.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面
 */
class HomeFragment : Fragment() {
    /**
     * Assigned only in onViewCreated when there is no saved state.
     */
    lateinit var mViewPager2: ViewPager2
    lateinit var mPhotosFragment: PhotosFragment
    lateinit var mAlbumFragment: AlbumListFragment
    private var simpleMode: Boolean = false
    /**
     * Index of the selected page; it is saved on every pause, but read back only in simple mode.
     */
    private var currentUi: Int = 0
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise the ready
     * callback is skipped.
     */
    private var viewsReadyListener: ViewsReadyListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            if (it is ViewsReadyListener) {
                viewsReadyListener = it
            }
        }
        if (arguments?.getString("args-intent-action") == "cgallery.intent.action.SimpleMain") {
            simpleMode = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_lib_home, container, false)

    override fun onPause() {
        super.onPause()
        context?.let {
            // apply writes in the background, so pausing does not wait on disk.
            ThemeProvider.getInstance(it.applicationContext).sharedPreferences.edit().putInt("key_prefs_simple_current_ui", currentUi).apply()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to start and stop, so pager events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When there is saved state, the pager and the child fragments are not set up again here.
        if (savedInstanceState == null) {
            mViewPager2 = view.findViewById(R.id.pager)
            AppState.initViewPager(mViewPager2)
            val bundle = arguments
            mPhotosFragment = PhotosFragment()
            bundle?.let {
                mPhotosFragment.arguments = bundle
            }
            mPhotosFragment.setMenuVisibility(false)
            mAlbumFragment = AlbumListFragment()
            mAlbumFragment.arguments = bundle
            val galleryPagerAdapter = GalleryPagerAdapter(childFragmentManager, lifecycle, listOf(mPhotosFragment, mAlbumFragment))
            // Keeps one page on each side alive, so with two pages both stay created.
            mViewPager2.offscreenPageLimit = 1
            mViewPager2.adapter = galleryPagerAdapter
            if (simpleMode) {
                currentUi = ThemeProvider.getInstance(view.context.applicationContext).sharedPreferences.getInt("key_prefs_simple_current_ui", 0)
                // Restored without animation, and before the callback is registered, so currentUi
                // already holds this value.
                mViewPager2.setCurrentItem(currentUi, false)
            }
            mViewPager2.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        currentUi = position
                    }
                },
            )
            viewsReadyListener?.onViewsReady()
        }
    }

    /**
     * select mode change, disable/enable Pager
     * @param event SelectModeChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // disable Pager
        mViewPager2.isUserInputEnabled = event.isSelectMode == false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onViewPagerEnabled(event: ViewPagerEnabledEvent) {
        // Posted false on a fast-scroll touch-down and true when that touch ends.
        mViewPager2.isUserInputEnabled = event.isEnabled
    }

    interface ViewsReadyListener {
        fun onViewsReady()
    }
}
