/*
 * Hosts a detail screen whose toolbar and background are coloured for dark or light theme, with a
 * GalleryMediaFragment placed in its container. Header data is gathered into one ProgressDetails
 * object: observers on GalleryStateHolder's keyword, current title, media list, selected filter
 * and count each write one field, and the first four then republish that same object through
 * selectedAlbum. The object is created in onViewCreated before any observer is registered, because
 * each observer writes into it. The four forever-observers are removed in onDestroy, while the
 * count observer is bound to the view lifecycle, and onResume posts the current state as a
 * TimeDetailEvent on EventBus.
 */
package app.gallery.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.greenrobot.eventbus.EventBus
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.gallery.state.GalleryMediaFragment
import app.gallery.state.GalleryStateHolder
import app.theme.DarkModeHelper
import app.timeline.TimeItem
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.appbar.MaterialToolbar
import promotion.AppUtils
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import policy.AdPolicy
import progress.ProgressDetails
import event.TimeDetailEvent
import prefs.ThemeProvider
import java.lang.ref.WeakReference

class TimeDetailFragment : Fragment() {

    private lateinit var mToolbar: MaterialToolbar
    private lateinit var timeDetailHeaderData: ProgressDetails
    /**
     * Added as an observer of the fragment lifecycle in onCreateView, so it must be a
     * LifecycleObserver.
     */
    lateinit var mGiftSwitchView: GiftSwitchView

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_time_detail, group, false)
        val context = view.getContext()
        // Creates the shared DarkModeHelper from the stored theme mode if none exists yet,
        // otherwise points it at this view's context so system night mode is read from it.
        var darkHelper = DarkModeHelper.instance
        if (darkHelper == null) {
            val darkHelper = DarkModeHelper()
            darkHelper.themeProvider = ThemeProvider.getInstance(context);
            darkHelper.mode = darkHelper.store!!.getThemeMode();
            darkHelper.contextRef = WeakReference(context);
            DarkModeHelper.instance = darkHelper;
        } else {
            darkHelper.contextRef = WeakReference(context);
        }

        // The same colour is used for both the toolbar and the root view, so the two match in
        // either theme.
        val colorRes =
            if (DarkModeHelper.instance!!.isDarkMode()) R.color.dark_fragment_time_detail_bg else R.color.fragment_time_detail_bg;
        mToolbar = view.findViewById(R.id.toolbar)
        mToolbar.setBackgroundResource(colorRes)
        view.setBackgroundResource(colorRes)
        mGiftSwitchView = view.findViewById(R.id.iv_gift_cover)
        lifecycle.addObserver(mGiftSwitchView)
        return view
    }

    /**
     * Observers added with observeForever are not removed automatically, so without these calls
     * they would keep writing into this fragment's header object after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GalleryStateHolder.searchKeyword.removeObserver(titleObserver)
        GalleryStateHolder.currentTitle.removeObserver(subTitleObserver)
        GalleryStateHolder.mediaItems.removeObserver(mediaObserver)
        GalleryStateHolder.selectedFilter.removeObserver(timeObserver)
    }

    /**
     * Posts only once a TimeItem has arrived from selectedFilter; until then state is null and
     * nothing is posted.
     */
    override fun onResume() {
        super.onResume()
        timeDetailHeaderData.state?.let { state ->
            EventBus.getDefault().post(TimeDetailEvent(false, state, 1))
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val context = view.getContext()
        // The helper is looked up again here because the shared instance may have changed since
        // onCreateView, and the back icon is picked from the current mode.
        var darkHelper = DarkModeHelper.instance
        if (darkHelper == null) {
            val darkHelper = DarkModeHelper()
            darkHelper.themeProvider = ThemeProvider.getInstance(context);
            darkHelper.mode = darkHelper.store!!.getThemeMode();
            darkHelper.contextRef = WeakReference(context);
            DarkModeHelper.instance = darkHelper;
        } else {
            darkHelper.contextRef = WeakReference(context);
        }

        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        mToolbar.setNavigationIcon(
            if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
        )
        // The back arrow defers to the activity's own back handling.
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@TimeDetailFragment.activity?.onBackPressed()
            }
        })

        // The gift view is shown only when ads are enabled and the user is not premium; otherwise
        // it is removed from the layout.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            mGiftSwitchView.setVisibility(View.VISIBLE);
            AppUtils.showGiftSwitch(activity, mGiftSwitchView);
        } else {
            mGiftSwitchView.setVisibility(View.GONE);
        }

        timeDetailHeaderData = ProgressDetails()
        // Count only updates the field and does not republish, so a new count appears the next
        // time one of the other observers sets selectedAlbum.
        GalleryStateHolder.count.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(count: Int) {
                timeDetailHeaderData.count = count
            }
        })

        // observeForever delivers the current value immediately if one is set, which is why the
        // header object must already exist at this point.
        GalleryStateHolder.searchKeyword.observeForever(titleObserver)
        GalleryStateHolder.currentTitle.observeForever(subTitleObserver)
        GalleryStateHolder.mediaItems.observeForever(mediaObserver)
        GalleryStateHolder.selectedFilter.observeForever(timeObserver)

        // replace rather than add, so a recreated view holds a single media fragment in the
        // container.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.container, GalleryMediaFragment())
        transaction.commit()
    }

    /**
     * Each observer changes the shared object and then sets the same instance again, so
     * selectedAlbum observers always receive the latest fields together.
     */
    private val titleObserver: Observer<String> = object : Observer<String> {
        override fun onChanged(title: String) {
            timeDetailHeaderData.title = title
            GalleryStateHolder.selectedAlbum.setValue(timeDetailHeaderData)
        }
    }

    private val subTitleObserver: Observer<String> = object : Observer<String> {
        override fun onChanged(subtitle: String) {
            timeDetailHeaderData.subtitle = subtitle
            GalleryStateHolder.selectedAlbum.setValue(timeDetailHeaderData)
        }
    }

    private val mediaObserver: Observer<List<MediaItem>> = object : Observer<List<MediaItem>> {
        override fun onChanged(mediaItems: List<MediaItem>) {
            // Items that are neither ImageItem nor VideoItem are counted in neither total.
            var images = 0
            var videos = 0
            mediaItems.forEach { item ->
                when (item) {
                    is ImageItem -> {
                        images++
                    }
                    is VideoItem -> {
                        videos++
                    }
                }
            }
            when {
                // Example: three images and no videos give the images text with 3; an empty list
                // leaves both totals at 0 and falls to the combined text with 0 and 0.
                images != 0 && videos == 0 -> {
                    timeDetailHeaderData.message =
                        getString(R.string.cgallery_album_tips_images, images)
                }
                images == 0 && videos != 0 -> {
                    timeDetailHeaderData.message =
                        getString(R.string.cgallery_album_tips_videos, videos)
                }
                else -> {
                    timeDetailHeaderData.message =
                        getString(R.string.cgallery_album_tips_all, images, videos)
                }
            }
            GalleryStateHolder.selectedAlbum.setValue(timeDetailHeaderData)
        }
    }

    private val timeObserver: Observer<TimeItem> = object : Observer<TimeItem> {
        override fun onChanged(timeItem: TimeItem) {
            // The selected TimeItem becomes the state that onResume posts on EventBus.
            timeDetailHeaderData.state = timeItem
            GalleryStateHolder.selectedAlbum.setValue(timeDetailHeaderData)
        }
    }
}
