/*
 * Hosts the library home screen: a toolbar with search and gift badge, a three-tab strip, a
 * selection bar, a banner ad and a HomeFragment whose child photo and album fragments hold the
 * content. onCreate builds the views and commits HomeFragment, and onViewsReady later ties the tab
 * strip to that fragment's mViewPager2. Between onStart and onStop the activity receives EventBus
 * events that swap the toolbar for the selection bar, update the selected count and finish the
 * screen. Back presses and selection-bar clicks go to the photos fragment if it is in selection
 * mode, otherwise to the albums fragment. isSelectMode and mSelectAllBtn.isSelected carry
 * selection state across these handlers.
 */
package com.fenvaro.photos.gallery.ui.libhome

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import ar.selfie.beauty.camera.R
import base.BaseActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import event.FinishActivityEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.ShareResultEvent
import app.gallery.home2.HomeFragment
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promotion.AppUtils
import promotion.MediaEntity
import promotion.MediaSelectionListener
import policy.AdPolicy
import app.search.SearchFragment
import navigation.FragmentNavigator
import gallery.viewmodel.AlbumViewModel

class LibHomeActivity : BaseActivity(), MediaSelectionListener,
    HomeFragment.ViewsReadyListener, View.OnClickListener {

    private lateinit var mBannerAdLayout: FrameLayout
    /**
     * Nullable so onDestroy can release it with a safe call.
     */
    private var mBannerAd: AdView? = null
    private lateinit var mGiftBadgeActionView: GiftBadgeActionView
    private lateinit var mToolbar: Toolbar
    private lateinit var mHomeFragment: HomeFragment
    private lateinit var mTabLayout: TabLayout
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mSelectTitle: AppCompatTextView
    private lateinit var mSelectAllBtn: AppCompatImageView
    /**
     * Mirrors the last SelectModeChangeEvent; onSelectSizeChangeEvent ignores counts while it is
     * false.
     */
    private var isSelectMode = false
    /**
     * Makes onCreate post the delayed init only once per instance; a recreated activity is a new
     * instance starting at false, so it posts again.
     */
    private var isDelayedInitDone = false

    /**
     * Scoped to this activity, so the same AlbumViewModel instance survives configuration changes.
     */
    private val viewModel: AlbumViewModel by viewModels()

    /**
     * Indexed by ViewPager2 position in onViewsReady, so the pager may have at most three pages or
     * tabTitles[position] throws.
     */
    private val tabTitles = arrayListOf(
        R.string.meme_photo,
        R.string.albums,
        R.string.memory
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_home)
        FragmentNavigator.applySystemBars(this, isDarkMode)

        findViewById<ConstraintLayout>(R.id.activity_lib_home_layout).setBackgroundResource(
            if (isDarkMode) R.color.dark_activity_lib_home_bg
            else R.color.activity_lib_home_bg
        )
        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        // Registers this activity as the MediaSelectionListener whose onMediaListUpdated receives
        // the list.
        AppUtils.setAppListListener(this, this)

        // The returned AdView is kept only so onDestroy can destroy it.
        mBannerAd = AdsHelper.getInstance().loadBannerAd(applicationContext, mBannerAdLayout, null)

        mToolbar = findViewById(R.id.lib_home_toolbar)
        mToolbar.menu.findItem(R.id.cgallery_action_search).setIcon(
            if (isDarkMode) {
                R.drawable.ic_search2_dark
            } else {
                R.drawable.ic_search2
            }
        )
        mToolbar.setNavigationIcon(
            if (isDarkMode) {
                R.mipmap.common_btn_back_black_dark
            } else {
                R.mipmap.common_btn_back_black
            }
        )
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // menuItemClickListener is declared further down, but property initializers run at
        // construction, so it is already set when onCreate runs.
        mToolbar.setOnMenuItemClickListener(menuItemClickListener)

        // The cast throws ClassCastException if the menu item's action view is any other type.
        mGiftBadgeActionView =
            mToolbar.menu.findItem(R.id.cgallery_action_gift_view).actionView as GiftBadgeActionView
        // With ads disabled the badge stays hidden, and onMediaListUpdated also skips addCount.
        if (AdPolicy.isEnabled()) {
            mGiftBadgeActionView.setGiftColor(ContextCompat.getColor(this,
                if (isDarkMode) {
                    R.color.dark_gift_badge_action_view
                } else {
                    R.color.gift_badge_action_view
                }
            ))
        } else {
            mGiftBadgeActionView.visibility = View.GONE
        }


        // The same "args" bundle is later handed to SearchFragment from the search menu item.
        val bundle = intent.getBundleExtra("args")
        val fragment = HomeFragment()
        if (bundle != null) {
            fragment.arguments = bundle
        }
        // commit() runs asynchronously, so the fragment's views, including mViewPager2, do not
        // exist yet; that is why the tabs are attached in onViewsReady.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
        // Later code reaches the child fragments and the pager through this reference.
        mHomeFragment = fragment

        mTabLayout = findViewById(R.id.lib_home_table)

        // Both callbacks cast customView to TabItem, which holds only after onViewsReady has set
        // the custom views. A selected tab is title_blue in either theme; an unselected one goes
        // back to the theme's default tab color.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val item = it.customView as TabItem
                    item.setTextColor(ContextCompat.getColor(this@LibHomeActivity, R.color.title_blue))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val item = it.customView as TabItem
                    item.setTextColor(
                        ContextCompat.getColor(
                            this@LibHomeActivity,
                            if (isDarkMode) {
                                R.color.dark_activity_home_tab_default
                            } else {
                                R.color.activity_home_tab_default
                            }
                        )
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        mSelectLayout = findViewById(R.id.select_layout)
        mSelectTitle = findViewById(R.id.select_title)
        mSelectAllBtn = findViewById(R.id.select_all)
        mSelectAllBtn.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.select_cancel).setOnClickListener(this)

        if (!isDelayedInitDone) {
            isDelayedInitDone = true
            // Runs the view model's delayed init 3000 ms later on the tab layout's message queue.
            mTabLayout.postDelayed({ viewModel.onDelayedInit() }, 3000L)
        }
        findViewById<AppCompatImageView>(R.id.select_cancel).setImageResource(
            if (isDarkMode) {
                R.drawable.common_ic_cancel_dark
            } else {
                R.drawable.common_ic_cancel
            }
        )
        mSelectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) {
                    R.color.dark_select_title_color
                } else {
                    R.color.select_title_color
                }
            )
        )
        mSelectAllBtn.setImageResource(
            if (isDarkMode) {
                R.drawable.gallery3_select_all_dark
            } else {
                R.drawable.gallery3_select_all
            }
        )
    }

    /**
     * Stores the list, refreshes the gift state and, with ads enabled, bumps the badge count once
     * per call. An IllegalStateException from updateGift is only printed, so the badge still
     * updates. It always returns true.
     */
    override fun onMediaListUpdated(list: ArrayList<MediaEntity>?): Boolean {
        AppUtils.setAppList(list)
        try {
            AppUtils.updateGift(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (AdPolicy.isEnabled()) {
            mGiftBadgeActionView.addCount()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // The banner's views are detached from the layout before the AdView itself is destroyed.
        mBannerAdLayout.removeAllViews()
        mBannerAd?.destroy()
    }

    override fun onBackPressed() {
        // Leave selection mode of the photos or albums page first, if one is active
        if (mHomeFragment.mPhotosFragment.isSelectionMode) {
            mHomeFragment.mPhotosFragment.exitSelectionMode()
        } else if (mHomeFragment.mAlbumFragment.isSelectionMode) {
            mHomeFragment.mAlbumFragment.exitSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pager page; onRestoreInstanceState reads it back under the same key.
        outState.putInt("key_viewpager_position", mHomeFragment.mViewPager2.currentItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Because the key is checked first, the default of 0 is only a fallback.
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val position = savedInstanceState.getInt("key_viewpager_position", 0)
            mHomeFragment.mViewPager2.currentItem = position
        }
    }

    override fun onViewsReady() {
        // One LayoutParams object is assigned to every tab view and changed per position, so the
        // margins set at positions 0 and 1 stay on it when later positions use it.
        val tabParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tabParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        val tabLayoutMediator = TabLayoutMediator(
            mTabLayout,
            mHomeFragment.mViewPager2
        ) { tab: TabLayout.Tab, position: Int ->
            if (position == 0) {
                // Converts 20 dp to pixels with the display density; at a density of 3.0 that is
                // 60 px.
                tabParams.rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                ).toInt()
            } else if (position == 1) {
                tabParams.leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                ).toInt()
            }
            val view = TabItem(this)
            view.layoutParams = tabParams
            view.setText(getString(tabTitles[position]))
            view.setTextSize(19f)
            view.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isDarkMode) {
                        R.color.dark_activity_home_tab_default
                    } else {
                        R.color.activity_home_tab_default
                    }
                )
            )
            tab.setCustomView(view)
            // Clears the tab's own padding so spacing comes only from the custom view's margins.
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
        }

        // The tabs are built from the pager's adapter only once attach() is called.
        tabLayoutMediator.attach()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // Both branches reset the title to a count of 0; leaving selection mode also clears the
        // select-all state.
        isSelectMode = event.isSelectMode
        if (isSelectMode) {
            mToolbar.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            updateSelectedCount(0)
        } else {
            mToolbar.visibility = View.VISIBLE
            mSelectLayout.visibility = View.GONE
            updateSelectedCount(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (isSelectMode) {
            updateSelectedCount(event.selectedCount)
            // The select-all icon shows as checked only when every item is selected, e.g. 5 of 5,
            // and unchecked at 4 of 5.
            mSelectAllBtn.isSelected = event.selectedCount == event.totalCount
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishActivityEvent(event: FinishActivityEvent) {
        if (event.shouldFinish) {
            // Passing 0 for both animations closes the screen without a transition.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    fun updateSelectedCount(count: Int) {
        // Fills the count into the format string, e.g. 3 gives that string with 3 in place.
        val title = getString(R.string.other_project_music_eq_selected_s, count)
        mSelectTitle.text = title
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so non-sticky events posted while the activity is stopped
        // never reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private val menuItemClickListener: Toolbar.OnMenuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        when (item?.itemId) {
            R.id.cgallery_action_search -> {
                // Navigates to SearchFragment
                FragmentNavigator.replaceFragment(
                    activity = this,
                    fragment = SearchFragment.newInstance(null).apply {
                        // The fragment's arguments are replaced by the activity's "args" bundle,
                        // so the null passed to newInstance does not remain.
                        arguments = intent.getBundleExtra("args")
                    },
                    containerViewId = R.id.child_fragment_container,
                    tag = SearchFragment::class.simpleName
                )
            }
        }
        return@OnMenuItemClickListener true
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader must be set before reading the extra, or the MediaItem parcel
            // cannot be unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            mediaItem?.let {
                // The result is re-posted for subscribers along with the name of the fragment it
                // came from, which may be null.
                EventBus.getDefault().post(ShareResultEvent(it, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    /**
     * Routes the selection bar's buttons to whichever child fragment is in selection mode, photos
     * first and then albums.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> {
                if (mHomeFragment.mPhotosFragment.isSelectionMode) {
                    mHomeFragment.mPhotosFragment.exitSelectionMode()
                } else if (mHomeFragment.mAlbumFragment.isSelectionMode) {
                    mHomeFragment.mAlbumFragment.exitSelectionMode()
                }
            }
            R.id.select_all -> {
                // Works as a toggle: the icon's selected state decides between select all and
                // clear.
                if (!mSelectAllBtn.isSelected) {
                    if (mHomeFragment.mPhotosFragment.isSelectionMode) {
                        mHomeFragment.mPhotosFragment.selectAll()
                    } else if (mHomeFragment.mAlbumFragment.isSelectionMode) {
                        mHomeFragment.mAlbumFragment.selectAll()
                    }
                    mSelectAllBtn.isSelected = true
                } else {
                    if (mHomeFragment.mPhotosFragment.isSelectionMode) {
                        mHomeFragment.mPhotosFragment.clearSelection()
                    } else if (mHomeFragment.mAlbumFragment.isSelectionMode) {
                        mHomeFragment.mAlbumFragment.clearSelection()
                    }
                    mSelectAllBtn.isSelected = false
                    // Only the clear branch resets the title here; the select-all branch leaves
                    // the count text unchanged.
                    updateSelectedCount(0)
                }
            }
        }
    }
}
