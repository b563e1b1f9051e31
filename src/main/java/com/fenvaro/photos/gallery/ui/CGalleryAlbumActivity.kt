/*
 * Hosts the album list screen. onCreate loads a banner ad, colours the toolbar and the selection
 * bar for dark or light mode, and adds AlbumListFragment to the album container or reuses the
 * restored one. The toolbar's search item can be held back behind an interstitial, and in that
 * case onResume opens SearchFragment later. Selection mode follows EventBus events received while
 * the activity is started: they swap the toolbar for the selection bar and keep its count and
 * select-all toggle in step, while the cancel and select-all buttons call back into the fragment.
 * A shared result coming back from another activity is passed on the bus as a ShareResultEvent.
 */
package com.fenvaro.photos.gallery.ui

import navigation.FragmentNavigator

import app.gallery.album.AlbumListFragment
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ar.selfie.beauty.camera.R
import base.BaseActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.gms.ads.AdView
import promotion.AppUtils
import promotion.MediaEntity
import promotion.MediaSelectionListener
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.ShareResultEvent
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import policy.AdPolicy
import app.search.SearchFragment

class CGalleryAlbumActivity : BaseActivity(), View.OnClickListener, MediaSelectionListener {
    private lateinit var toolbar: Toolbar
    private lateinit var selectLayout: RelativeLayout
    private lateinit var selectTitle: AppCompatTextView
    private lateinit var selectAll: AppCompatImageView

    private lateinit var bannerAdLayout: FrameLayout
    private var adView: AdView? = null
    /**
     * Set when the search tap was taken by an interstitial. onResume then opens the search screen
     * once and clears the flag.
     */
    private var pendingSearch = false
    /**
     * Mirrors the last SelectModeChangeEvent. Size events and the back key only act on the
     * selection while it is true.
     */
    private var isSelectMode: Boolean = false
    private lateinit var albumListFragment: AlbumListFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        bannerAdLayout = findViewById(R.id.main_bannerAd)
        // Registers this activity as the MediaSelectionListener, so onMediaListUpdated receives
        // the selected item lists.
        AppUtils.setAppListListener(this, this)
        adView = AdsHelper.getInstance().loadBannerAd(applicationContext, bannerAdLayout, null)
        FragmentNavigator.applySystemBars(this, isDarkMode)
        toolbar = findViewById(R.id.cagllery_album_toolbar)
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) R.color.dark_fragment_media_title else R.color.fragment_media_title
            )
        )
        toolbar.setNavigationIcon(
            if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
        )
        val searchItem = toolbar.menu.findItem(R.id.cgallery_action_search)
        searchItem.setIcon(
            if (isDarkMode) R.drawable.ic_search2_dark else R.drawable.ic_search2
        )
        toolbar.setNavigationOnClickListener { finish() }

        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            val id = item?.itemId
            if (id == null) {
                return@setOnMenuItemClickListener false
            }
            if (id == R.id.cgallery_action_search) {
                // The search screen is deferred to onResume when the ad helper takes over
                val adsHelper = AdsHelper.getInstance()
                pendingSearch = adsHelper.showInterstitial(null)
                if (!pendingSearch) {
                    showSearchFragment()
                }
                // Returning true marks the tap as handled, whether search opened now or waits for
                // onResume.
                return@setOnMenuItemClickListener true
            }
            false
        }
        val giftItem = toolbar.menu.findItem(R.id.cgallery_action_gift_view)
        val giftView: GiftSwitchView = giftItem?.actionView!! as GiftSwitchView
        // With the ad policy off, the gift switch is only hidden and is never bound or added as a
        // lifecycle observer.
        if (AdPolicy.isEnabled()) {
            AppUtils.showGiftSwitch(this, giftView)
            lifecycle.addObserver(giftView)
        } else {
            giftView.visibility = View.GONE
        }
        selectLayout = findViewById(R.id.select_layout)
        selectTitle = findViewById(R.id.select_title)
        selectAll = findViewById(R.id.select_all)
        selectAll.setOnClickListener(this)
        toolbar.setBackgroundResource(
            if (isDarkMode) R.color.dark_activity_album_toolbar else R.color.activity_album_toolbar
        )
        selectLayout.setBackgroundResource(
            if (isDarkMode) R.color.dark_activity_album_toolbar else R.color.activity_album_toolbar
        )

        val selectCancel: AppCompatImageView = findViewById(R.id.select_cancel)
        selectCancel.setOnClickListener(this)
        // A recreated activity keeps the fragment the fragment manager restored.
        albumListFragment = supportFragmentManager.findFragmentByTag(AlbumListFragment::class.simpleName) as? AlbumListFragment
            ?: AlbumListFragment.newInstance(intent.extras).also {
                FragmentNavigator.addFragment(
                    this, it, R.id.cgallery_album_container,
                    AlbumListFragment::class.simpleName, false
                )
            }

        selectCancel.setImageResource(
            if (isDarkMode) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel
        )
        selectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
        selectAll.setImageResource(
            if (isDarkMode) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all
        )
    }

    private fun showSearchFragment() {
        val fragment: Fragment = SearchFragment.newInstance(intent.extras)
        // Search replaces whatever sits in the child container, while the album list stays in its
        // own container.
        FragmentNavigator.replaceFragment(
            this, fragment, R.id.child_fragment_container,
            AlbumListFragment::class.simpleName
        )
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == null) {
            return
        }

        if (id == R.id.select_cancel) {
            albumListFragment.exitSelectionMode()
            return
        }

        if (id == R.id.select_all) {
            // The button's selected state works as the toggle. When it is unselected, every item
            // is selected. When it is selected, the selection is cleared and the title count
            // resets to 0 straight away.
            if (!selectAll!!.isSelected) {
                albumListFragment!!.selectAll()
                selectAll!!.isSelected = true
            } else {
                albumListFragment!!.clearSelection()
                selectAll!!.isSelected = false
                updateSelectTitle(0)
            }
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The extras are read with MediaItem's class loader so the parcelable result can
                // be rebuilt. Without it, unparceling app classes can fail.
                data.setExtrasClassLoader(MediaItem::class.java.classLoader)
                val mediaItem: MediaItem? = data.getParcelableExtra("key-result-shared")
                val fromFragment: String? = data.getStringExtra("args-from-fragment")
                if (mediaItem != null) {
                    // Only a non-null result is posted. fromFragment may be null and is passed on
                    // as it is.
                    EventBus.getDefault().post(ShareResultEvent(mediaItem, fromFragment))
                }
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means selection events are only handled
        // while the activity is started, and they run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner container is emptied before the ad view, if there is one, is destroyed.
        bannerAdLayout!!.removeAllViews()
        adView?.destroy()
    }

    override fun onResume() {
        super.onResume()
        if (pendingSearch) {
            showSearchFragment()
            pendingSearch = false
        }
    }

    override fun onMediaListUpdated(selectedItems: ArrayList<MediaEntity>?): Boolean {
        // Stores the list and refreshes the gift view. An IllegalStateException from the refresh
        // is only printed, so the callback still returns true.
        AppUtils.setAppList(selectedItems)

        try {
            AppUtils.updateGift(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // Both branches reset the title to 0, so a count left over from an earlier selection never
        // shows when the mode flips.
        isSelectMode = event.isSelectMode

        if (isSelectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            toolbar.visibility = View.VISIBLE
            selectLayout.visibility = View.GONE
            updateSelectTitle(0)
            selectAll!!.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (isSelectMode) {
            updateSelectTitle(event.selectedCount)
            // Select-all lights up only when the counts match. For example, 5 of 5 sets it, 4 of 5
            // clears it, and 0 of 0 also sets it.
            selectAll!!.isSelected = event.selectedCount == event.totalCount
        }
    }

    private fun updateSelectTitle(count: Int) {
        // The count fills the string resource's format argument.
        selectTitle.text = this.getString(R.string.other_project_music_eq_selected_s, count)
    }

    override fun onBackPressed() {
        // While selecting, back ends the selection through the fragment instead of closing the
        // activity.
        if (isSelectMode) {
            toolbar.visibility = View.GONE
            selectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
            albumListFragment.exitSelectionMode()
        } else {
            super.onBackPressed()
        }
    }
}
