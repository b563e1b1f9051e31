/*
 * Runs the gallery's home screen: a collapsing app bar with tabs over a pager owned by
 * GalleryHomeFragment, a selection header, search and settings buttons, a gift badge and a banner
 * ad. onCreate finds and themes the views, adds the home fragment, and registers offset listeners
 * that track the bar's collapse state and resize the titles, the title padding and the tab margin.
 * onReady later binds the tabs to the fragment's ViewPager2. Selection mode is driven by EventBus
 * events received between onStart and onStop, and the search button's visibility depends on both
 * viewPagerPosition and pageState.
 */
package com.fenvaro.photos.gallery.ui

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
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import appbar.AppBarStateChangeListener
import com.fenvaro.photos.gallery.ui.AppBarStateListenerImpl
import appbar.OffsetRangeListener
import promotion.AppUtils
import promotion.MediaEntity
import promotion.MediaSelectionListener
import ar.selfie.beauty.camera.R
import base.BaseActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.ui.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import screen.ScreenSize
import app.util.DensityUtils
import event.ActivityResultEvent
import event.ScrollModeEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.ShareResultEvent
import policy.AdPolicy
import app.gallery.home.GalleryHomeFragment
import navigation.FragmentNavigator
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import password.PasswordCallback
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.search.SearchFragment
import app.theme3.SettingFragment
import gallery.viewmodel.AlbumViewModel
import java.lang.ref.WeakReference

/**
 * One object serves as the home-page listener, click listener, media-list listener and password
 * callback, so all four roles share the view fields set in onCreate.
 */
public class GalleryHomeActivity : BaseActivity(), GalleryHomeFragment.HomePageListener, View.OnClickListener, MediaSelectionListener, PasswordCallback {
    private val viewModel: AlbumViewModel by viewModels()

    /**
     * Created once in onCreate and placed in R.id.container; onReady, onBackPressed, onClick and
     * onRestoreInstanceState read its viewPager2 and child fragments, so they rely on onCreate
     * having run.
     */
    private lateinit var galleryHomeFragment: GalleryHomeFragment

    private lateinit var mToolbar: Toolbar
    private lateinit var mCollapsingToolbar: CollapsingToolbarLayout
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mBtnSearch: AppCompatImageView
    private lateinit var mBtnSetting: AppCompatImageView
    private lateinit var mGiftBadgeActionView: GiftBadgeActionView

    private lateinit var mBannerAdLayout: FrameLayout
    private var mBannerAd: AdView? = null

    /**
     * Mirrors the latest SelectModeChangeEvent; onClick uses it to route clicks either to the
     * selection buttons or to settings and search.
     */
    private var mSelectMode = false
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mBigSelectTitle: AppCompatTextView
    private lateinit var mSelectAllBtn: AppCompatImageView

    private lateinit var mTabLayout: TabLayout
    /**
     * Holds one tab per pager page in position order, rebuilt by the mediator callback;
     * TitleSizeOffsetListenerAlias resizes the custom view of each entry.
     */
    private val tabList: MutableList<TabLayout.Tab> = mutableListOf()
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Last collapse state reported by AppBarOffsetStateListenerAlias; it starts as EXPANDED, so
     * page 0 keeps search hidden until the bar collapses.
     */
    private var pageState = AppBarStateChangeListener.State.EXPANDED
    /**
     * Updated by onPageSelected and written to the saved state under "key_viewpager_position".
     */
    private var viewPagerPosition = 0

    /**
     * Makes the delayed viewModel.startLoad run at most once, even when onReady runs again and
     * re-attaches the mediator.
     */
    private var tabsInitialized = false

    /**
     * The mediator callback indexes this list by pager position, so its order must match the
     * pages.
     */
    private val tabTitleResIds = listOf(
        R.string.meme_photo, R.string.albums, R.string.memory
    )

    /**
     * Set when the search click shows an interstitial instead of opening search; onResume then
     * opens the search fragment and clears the flag.
     */
    private var pendingSearchShow = false

    /**
     * Stores the list and refreshes the gift state, then updates the badge only when AdPolicy is
     * enabled, the same condition under which onCreate makes the badge visible. An
     * IllegalStateException from updateGift is printed and swallowed, so the badge update and the
     * true result still happen.
     */
    override fun onMediaListUpdated(mediaList: ArrayList<MediaEntity>?): Boolean {
        AppUtils.setAppList(mediaList)
        try {
            AppUtils.updateGift(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        if (AdPolicy.isEnabled()) {
            mGiftBadgeActionView.updateBadge()
        }
        return true
    }

    /**
     * setPrivatePassword writes through the shared preferences of the same ThemeProvider instance.
     */
    override fun getPrivatePassword() = ThemeProvider.getInstance(this).getPrivatePassword()

    /**
     * Tags the fragment with its class name; it is called straight from the search click, or from
     * onResume after an interstitial.
     */
    fun showSearchFragment() {
        FragmentNavigator.addFragment(this, SearchFragment.newInstance(null), R.id.child_fragment_container, SearchFragment::class.qualifiedName)
    }

    fun hideSearchButton() {
        mBtnSearch.visibility = View.GONE
    }

    fun showSearchButton() {
        mBtnSearch.visibility = View.VISIBLE
    }

    /**
     * The count is formatted into a string resource; 0 is passed when selection mode starts or
     * ends and after select-all is cleared.
     */
    fun updateSelectTitle(size: Int) {
        val title = getString(R.string.other_project_music_eq_selected_s, size)
        mBigSelectTitle.text = title
    }

    /**
     * Builds the shared tab layout params, rebinds the tab layout to the fragment's pager, and on
     * the first call schedules the view model's load.
     */
    override fun onReady() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Converts 23dp to pixels, truncated by toInt; on a 3x density screen this gives 69px.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, resources.displayMetrics).toInt()
            rightMargin = margin
        }

        // Detaching the old mediator first leaves only one binding between mTabLayout and the
        // pager when onReady runs again.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(mTabLayout, galleryHomeFragment.viewPager2) { tab, position ->
            // The tabs are rebuilt from position 0, so the old ones are dropped from tabList.
            if (position == 0) {
                tabList.clear()
            }
            val tabItem = TabItem(this).apply {
                this.layoutParams = layoutParams

                // The title comes from tabTitleResIds at the same position.
                text = getString(tabTitleResIds[position])
                // This is the unselected color; the tab-selected listener from onCreate switches a
                // tab to title_blue.
                val indicatorColor =
                    if (isDarkMode) {
                        R.color.dark_activity_home_tab_default
                    } else {
                        R.color.activity_home_tab_default
                    }
                setTextColor(ContextCompat.getColor(this@GalleryHomeActivity, indicatorColor))
            }
            tab.customView = tabItem
            ViewCompat.setPaddingRelative(tab.view, 0, 0, 0, 0)
            // Strip the default minimum width, padding and margins of every tab view
            val tabStrip = mTabLayout.getChildAt(0)
            // The tab layout's first child is treated as the strip that holds the tab views. The
            // loop runs on every callback, so views reset earlier get the same zero values written
            // again.
            if (tabStrip is ViewGroup) {
                val childCount = tabStrip.childCount
                for (i in 0 until childCount) {
                    val tabView = tabStrip.getChildAt(i)
                    tabView.minimumWidth = 0
                    tabView.setPadding(0, 0, 0, 0)
                    val params = tabView.layoutParams

                    if (params is ViewGroup.MarginLayoutParams) {
                        params.marginStart = 0
                        params.marginEnd = 0
                        params.leftMargin = 0
                        params.rightMargin = 0
                    }
                }
            }
            // Since tabList is cleared at position 0, after a full pass it holds exactly one tab
            // per page in order.
            tabList.add(tab)
        }.also { it.attach() }

        // startLoad is posted on the tab layout 3000 ms after the first onReady; later calls only
        // rebuild the tabs.
        if (!tabsInitialized) {
            tabsInitialized = true
            mTabLayout.postDelayed({
                viewModel.startLoad()
            }, 3000)
        }
    }

    /**
     * A null password is ignored; otherwise the KTX edit block stores it under
     * "key_prefs_private_password" and applies it.
     */
    override fun setPrivatePassword(password: String?) {
        password?.let {
            ThemeProvider.getInstance(this).sharedPreferences.edit {
                putString("key_prefs_private_password", it)
            }
        }
    }

    /**
     * Page 0 shows search only when the bar is collapsed, while pages 1 and 2 always show it; any
     * other position leaves visibility as it was. For example, swiping back from page 1 to page 0
     * with the bar expanded hides the button.
     */
    override fun onPageSelected(position: Int) {
        viewPagerPosition = position
        when (position) {
            0 -> {
                if (pageState == AppBarStateChangeListener.State.COLLAPSED) {
                    showSearchButton()
                } else {
                    hideSearchButton()
                }
            }

            1 -> {
                showSearchButton()
            }

            2 -> {
                showSearchButton()
            }
        }
    }

    /**
     * Returns DarkModeHelper's isDarkMode result. On the first call it creates the shared helper
     * from ThemeProvider's theme mode; on later calls it only repoints the existing helper at this
     * activity, through a WeakReference so the helper does not keep the activity reachable.
     */
    override fun checkPermission(): Boolean {
        // Reuse the shared helper, only refreshing its context reference
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(this)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(this)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(this)
        }
        // Both branches leave DarkModeHelper.instance set, which the non-null assertion relies on.
        return DarkModeHelper.instance!!.isDarkMode()
    }

    /**
     * On a successful return with data, the shared MediaItem and the name of its source fragment
     * are forwarded as a ShareResultEvent; if no item is present, nothing is posted. super runs
     * afterwards in every case.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // Without this class loader, getParcelableExtra could not find the MediaItem class
            // when unmarshalling the extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            mediaItem?.let {
                EventBus.getDefault().post(ShareResultEvent(it, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its code, is forwarded so subscribers can match on requestCode
        // themselves.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
    }

    /**
     * Collapses the app bar on each ScrollModeEvent; no field of the event is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onAppbarExpand(event: ScrollModeEvent) {
        mAppBarLayout.setExpanded(false)
    }

    /**
     * Back first pops fragments on the back stack, then leaves selection mode in the photos
     * fragment, then in the album fragment. Only when none of these applies is AppUtils.exit
     * called; the default back handling is not used in that branch.
     */
    override fun onBackPressed() {
        supportFragmentManager.apply {
            if (backStackEntryCount > 0) {
                super.onBackPressed()
            } else {
                var goneActivity = false
                if (galleryHomeFragment.photosFragment.isSelectionMode) {
                    galleryHomeFragment.photosFragment.exitSelectionMode()
                } else if (galleryHomeFragment.albumFragment.isSelectionMode) {
                    galleryHomeFragment.albumFragment.exitSelectionMode()
                } else {
                    goneActivity = true
                }
                if (goneActivity) {
                    AppUtils.exit(this@GalleryHomeActivity)
                }
            }
        }
    }

    /**
     * In selection mode, cancel and select-all act on the photos fragment if it is selecting,
     * otherwise on the album fragment; outside selection mode, only the settings and search
     * buttons respond.
     */
    override fun onClick(v: View?) {
        if (mSelectMode) {
            when (v?.id) {
                R.id.select_cancel -> {
                    if (galleryHomeFragment.photosFragment.isSelectionMode) {
                        galleryHomeFragment.photosFragment.exitSelectionMode()
                    } else if (galleryHomeFragment.albumFragment.isSelectionMode) {
                        galleryHomeFragment.albumFragment.exitSelectionMode()
                    }
                }

                R.id.select_all -> {
                    // isSelected records whether everything is selected, and
                    // onSelectSizeChangeEvent also sets it when the counts match. Clearing resets
                    // the title to 0 directly instead of waiting for an event.
                    if (!mSelectAllBtn.isSelected) {
                        if (galleryHomeFragment.photosFragment.isSelectionMode) {
                            galleryHomeFragment.photosFragment.selectAll()
                        } else if (galleryHomeFragment.albumFragment.isSelectionMode) {
                            galleryHomeFragment.albumFragment.selectAll()
                        }
                        mSelectAllBtn.isSelected = true
                    } else {
                        if (galleryHomeFragment.photosFragment.isSelectionMode) {
                            galleryHomeFragment.photosFragment.clearSelection()
                        } else if (galleryHomeFragment.albumFragment.isSelectionMode) {
                            galleryHomeFragment.albumFragment.clearSelection()
                        }
                        mSelectAllBtn.isSelected = false
                        updateSelectTitle(0)
                    }
                }
            }
        } else {
            when (v?.id) {
                R.id.btn_setting -> {
                    FragmentNavigator.addFragment(this, SettingFragment(), R.id.child_fragment_container, SettingFragment::class.qualifiedName)
                }

                R.id.btn_search -> {
                    // A true result defers the search fragment to onResume, once the activity
                    // regains focus; false opens it at once.
                    pendingSearchShow = AdsHelper.getInstance().showInterstitial(null)
                    if (!pendingSearchShow) {
                        showSearchFragment()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_home)

        FragmentNavigator.applySystemBars(this, isDarkMode)

        mToolbar = findViewById(R.id.anim_toolbar)
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar)
        mTabLayout = findViewById(R.id.tab_layout)

        // The search and settings icons are picked by theme, but both views are bound in either
        // branch.
        if (isDarkMode) {
            mBtnSearch = findViewById<AppCompatImageView>(R.id.btn_search).apply {
                setImageResource(R.drawable.ic_search2_dark)
            }

            mBtnSetting = findViewById<AppCompatImageView>(R.id.btn_setting).apply {
                setImageResource(R.mipmap.dark_home_ic_setting)
            }
        } else {
            mBtnSearch = findViewById<AppCompatImageView>(R.id.btn_search).apply {
                setImageResource(R.drawable.ic_search2)
            }
            mBtnSetting = findViewById<AppCompatImageView>(R.id.btn_setting).apply {
                setImageResource(R.mipmap.home_ic_setting)
            }
        }

        mBtnSetting.setOnClickListener(this)

        mAppBarLayout = findViewById(R.id.app_bar)
        val colorResId =
            if (isDarkMode) {
                R.color.dark_activity_home_toolbar
            } else {
                R.color.activity_home_toolbar
            }
        val toolbarColor = ContextCompat.getColor(this, colorResId)
        // The same color is used for the collapsed scrim and the bar background, so the bar does
        // not change color as it collapses.
        mCollapsingToolbar.setContentScrimColor(toolbarColor)
        mAppBarLayout.setBackgroundColor(toolbarColor)

        mToolbar.title = ""
        // The title is cleared before the toolbar becomes the action bar, so no text is shown
        // there.
        setSupportActionBar(mToolbar)
        galleryHomeFragment = GalleryHomeFragment()
        // The pager is not ready here; the tabs are bound later in onReady.
        supportFragmentManager.beginTransaction().replace(R.id.container, galleryHomeFragment).commit()

        // The custom-view casts expect the TabItem set by the mediator callback.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabItem = it.customView as TabItem
                    tabItem.setTextColor(ContextCompat.getColor(this@GalleryHomeActivity, R.color.title_blue))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val tabItem = it.customView as TabItem
                    val indicatorColor =
                        if (isDarkMode) {
                            R.color.dark_activity_home_tab_default
                        } else {
                            R.color.activity_home_tab_default
                        }
                    tabItem.setTextColor(ContextCompat.getColor(this@GalleryHomeActivity, indicatorColor))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // All these listeners are called on every offset change of the same app bar.
        mAppBarLayout.addOnOffsetChangedListener(AppBarOffsetStateListenerAlias())

        mAppBarLayout.addOnOffsetChangedListener(AppBarStateListenerImplAlias())
        // Each OffsetRangeListener gets a start and an end value; the overrides below apply the
        // value it passes to onValueChanged. Here the range is 22dp to 96dp for the tab margin, 26
        // to 19 for text size and 40dp to 56dp for title padding.
        mAppBarLayout.addOnOffsetChangedListener(TabMarginOffsetListenerAlias(DensityUtils.dpToPx(this, 22f), DensityUtils.dpToPx(this, 96f)))
        mAppBarLayout.addOnOffsetChangedListener(TitleSizeOffsetListenerAlias(26, 19))
        mAppBarLayout.addOnOffsetChangedListener(TitlePaddingOffsetListenerAlias(DensityUtils.dpToPx(this, 40f), DensityUtils.dpToPx(this, 56f)))
        // The page's bottom (the selection's action bar) stays on the screen: the page is padded at
        // the bottom by the part of the app bar not yet collapsed, which lies below the screen.
        val page = findViewById<View>(R.id.container)
        // For example, with totalScrollRange 300 the page gets 300px of bottom padding when
        // expanded (offset 0) and 0 when fully collapsed (offset -300).
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, offset -> page.setPadding(0, 0, 0, appBar.totalScrollRange + offset) })

        // The listener is registered right after loading, so onMediaListUpdated receives the
        // results.
        AppUtils.loadAppList(this, "/PhotoAppList.xml")
        AppUtils.setAppListListener(this, this)

        mGiftBadgeActionView = findViewById(R.id.ml_menu_gift)
        mGiftBadgeActionView.setGiftColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) R.color.dark_gift_badge_action_view
                else R.color.gift_badge_action_view
            )
        )

        // The search margin is changed in place during onCreate: -4dp when the gift badge is
        // visible, 29dp otherwise.
        val params = mBtnSearch.layoutParams as ViewGroup.MarginLayoutParams
        if (AdPolicy.isEnabled()) {
            mGiftBadgeActionView.visibility = View.VISIBLE
            params.rightMargin = -DensityUtils.dpToPx(this, 4f)
        } else {
            params.rightMargin = DensityUtils.dpToPx(this, 29f)
        }

        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        // The AdView is kept so onDestroy can destroy it; it is null if no banner was returned.
        mBannerAd = AdsHelper.getInstance().loadBannerAd(this.applicationContext, mBannerAdLayout, null)

        mSelectLayout = findViewById(R.id.select_layout)

        mBigSelectTitle = findViewById(R.id.select_big_title)
        mBigSelectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isDarkMode) R.color.dark_select_title_color
                else R.color.select_title_color
            )
        )

        mSelectAllBtn = findViewById(R.id.select_all)
        mSelectAllBtn.setOnClickListener(this)

        mBtnSearch.setOnClickListener(this)

        // The button starts hidden, which matches page 0 with the bar expanded.
        hideSearchButton()

        findViewById<AppCompatImageView>(R.id.select_cancel).run {
            setOnClickListener(this@GalleryHomeActivity)
            setImageResource(
                if (isDarkMode) R.drawable.common_ic_cancel_dark
                else R.drawable.common_ic_cancel
            )
        }

        mSelectAllBtn.setImageResource(
            if (isDarkMode) R.drawable.gallery3_select_all_dark
            else R.drawable.gallery3_select_all
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // AppUtils is released and the banner is detached and then destroyed.
        AppUtils.release()
        mBannerAdLayout.removeAllViews()
        mBannerAd?.destroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The pager item is set only if onSaveInstanceState stored a position.
        if (savedInstanceState.containsKey("key_viewpager_position")) {
            val position = savedInstanceState.getInt("key_viewpager_position", 0)
            galleryHomeFragment.viewPager2.currentItem = position
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag after showing keeps later resumes from adding the search fragment
        // again.
        if (pendingSearchShow) {
            showSearchFragment()
            pendingSearchShow = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("key_viewpager_position", viewPagerPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        mSelectMode = event.isSelectMode
        if (mSelectMode) {
            mTabLayout.visibility = View.GONE

            mSelectLayout.visibility = View.VISIBLE
            mBigSelectTitle.visibility = View.VISIBLE
            updateSelectTitle(0)

            mToolbar.alpha = 0f
        } else {
            mTabLayout.visibility = View.VISIBLE

            mSelectLayout.visibility = View.GONE
            mBigSelectTitle.visibility = View.GONE
            mToolbar.alpha = 1f

            updateSelectTitle(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        if (mSelectMode) {
            updateSelectTitle(event.selectedCount)
            mSelectAllBtn.isSelected = event.selectedCount == event.totalCount
        }
    }

    override fun onStart() {
        super.onStart()
        // Since registration lasts from onStart to onStop, the @Subscribe methods run only while
        // the activity is started.
        EventBus.getDefault().register(this)
        AppUtils.bindActivity(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Adds no members to AppBarStateListenerImpl.
     */
    inner class AppBarStateListenerImplAlias : AppBarStateListenerImpl() {
    }

    inner class TitleSizeOffsetListenerAlias(startValue: Int, endValue: Int) : OffsetRangeListener(startValue, endValue) {
        /**
         * The same size goes to the selection title and to every tab in tabList.
         */
        override fun onValueChanged(textSize: Float) {
            mBigSelectTitle.textSize = textSize

            for (tab in tabList) {
                (tab.customView as TabItem).setTextSize(textSize)
            }
        }
    }

    inner class TitlePaddingOffsetListenerAlias(startValue: Int, endValue: Int) : OffsetRangeListener(startValue, endValue) {
        override fun onValueChanged(padding: Float) {
            // Only the start padding of the selection title changes.
            mBigSelectTitle.setPadding(padding.toInt(), 0, 0, 0)
        }
    }

    inner class TabMarginOffsetListenerAlias(startValue: Int, endValue: Int) : OffsetRangeListener(startValue, endValue) {
        /**
         * Reassigning the layout params makes the new end margin take effect.
         */
        override fun onValueChanged(margin: Float) {
            val layoutParams = mTabLayout.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginEnd = margin.toInt()
            mTabLayout.layoutParams = layoutParams
        }
    }

    inner class AppBarOffsetStateListenerAlias : AppBarStateChangeListener() {
        /**
         * Records the state; on page 0 only, search follows it, hidden when expanded and shown
         * when collapsed. Any other state, including null, is stored as IDLE and leaves the button
         * unchanged.
         */
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
            when (state) {
                AppBarStateChangeListener.State.EXPANDED -> {
                    pageState = AppBarStateChangeListener.State.EXPANDED
                    if (viewPagerPosition == 0) {
                        hideSearchButton()
                    }
                }

                AppBarStateChangeListener.State.COLLAPSED -> {
                    pageState = AppBarStateChangeListener.State.COLLAPSED
                    if (viewPagerPosition == 0) {
                        showSearchButton()
                    }
                }

                else -> {
                    pageState = AppBarStateChangeListener.State.IDLE
                }
            }
        }
    }
}
