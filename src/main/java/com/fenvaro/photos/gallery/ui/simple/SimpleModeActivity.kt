/*
 * Hosts a toolbar screen that swaps one fragment container between a photo timeline and an album
 * list, and remembers the last choice in shared preferences under "key_prefs_simple_current_ui".
 * onCreate styles the bars, sets up the shared DarkModeHelper instance, restores the saved tab and
 * calls switchTab. switchTab builds each fragment lazily with a simple-mode flag, commits a
 * replace and refreshes the visible menu items. Selection state arrives through EventBus events
 * that show or hide the selection bar, and a back press first leaves selection mode in the visible
 * fragment.
 */
package com.fenvaro.photos.gallery.ui.simple

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import ar.selfie.beauty.camera.R
import app.gallery.album.AlbumListFragment
import base.BaseActivity
import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.appbar.MaterialToolbar
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.ShareResultEvent
import java.lang.ref.WeakReference
import navigation.FragmentNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.gallery.home.PhotosFragment
import selection.SelectionCallback
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import gallery.viewmodel.AlbumViewModel

/**
 * A simplified mode of the gallery app.
 * Switches between the timeline and the album list from the toolbar menu.
 */
class SimpleModeActivity : BaseActivity() {

    private val viewModel: AlbumViewModel by viewModels()
    private lateinit var mToolbar: MaterialToolbar
    private lateinit var selectBar: SelectedBar

    /**
     * Each fragment is created on the first switch to its tab and reused on later switches.
     */
    private var timelineFragment: PhotosFragment? = null
    private var albumsFragment: AlbumListFragment? = null

    /**
     * Holds TAB_TIMELINE (0) or TAB_ALBUMS (1); switchTab treats any value other than 0 as the
     * album tab.
     */
    private var currentUi = TAB_TIMELINE
    private var hintShown = false

    companion object {
        const val TAB_TIMELINE = 0
        private const val TAB_ALBUMS = 1
    }

    /**
     * On a RESULT_OK return, reads the shared MediaItem and its source list key from the result
     * intent and rebroadcasts them as a ShareResultEvent; with no item, nothing is posted.
     */
    override fun onActivityReenter(resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK && intent != null) {
            // The class loader must be set before getParcelableExtra so the MediaItem parcelable
            // can be unmarshalled.
            intent.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val item = intent.getParcelableExtra<MediaItem>("key-result-shared")
            val listKey = intent.getStringExtra("args-from-fragment")
            item?.let {
                EventBus.getDefault().post(ShareResultEvent(it, listKey))
            }
        }
        super.onActivityReenter(resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_mode)
        FragmentNavigator.applySystemBars(this, isDarkMode)

        mToolbar = findViewById(R.id.toolbar)
        selectBar = findViewById(R.id.select_bar)

        val resId = if (isDarkMode) R.color.dark_cgallery_white else R.color.cgallery_white
        mToolbar.setBackgroundResource(resId)
        selectBar.setBackgroundResource(resId)
        mToolbar.setNavigationOnClickListener { finish() }
        mToolbar.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)

        // The first activity creates the process-wide helper with its theme store and mode; later
        // activities only point its weak context reference at themselves, so the helper never
        // keeps an activity from being collected.
        if (DarkModeHelper.instance == null) {
            DarkModeHelper().run {
                store = ThemeProvider.getInstance(this@SimpleModeActivity)
                mode = store!!.getThemeMode()
                contextRef = WeakReference(this@SimpleModeActivity)
                DarkModeHelper.instance = this
            }
        } else {
            DarkModeHelper.instance!!.contextRef =
                WeakReference(this@SimpleModeActivity)
        }
        // The title colour follows the helper's dark-mode state, while the backgrounds above
        // follow the activity's isDarkMode.
        val titleColorId =
            if (DarkModeHelper.instance!!.isDarkMode()) R.color.dark_search_text_title else R.color.search_text_title
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, titleColorId))
        mToolbar.setTitleTextAppearance(this, R.style.CGalleryTheme_Toolbar_BigTitleText)
        mToolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar_simple)
        mToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.cgallery_action_timeline -> switchTab(TAB_TIMELINE)
                R.id.cgallery_action_album -> switchTab(TAB_ALBUMS)
                else -> {}
            }
            // Returning true marks every menu click as handled, including unknown ids.
            true
        }
        selectBar.setSelectCallback(SelectionCallback(this))
        // Defaults to 0, the timeline, when no tab has been saved.
        currentUi =
            ThemeProvider.getInstance(applicationContext).sharedPreferences.getInt("key_prefs_simple_current_ui", 0)
        var targetTab = currentUi
        // A new instance starts with both fields null, so switchTab builds fresh fragments and
        // replaces whatever the fragment manager restored in the container.
        if (savedInstanceState != null) {
            timelineFragment = null
            albumsFragment = null
        }

        switchTab(targetTab)
        EventBus.getDefault().register(this)

        // hintShown starts false in every new instance, so each onCreate queues one onDelayedInit
        // call 3000 ms later on the toolbar's message queue.
        if (!hintShown) {
            hintShown = true
            mToolbar.postDelayed({ viewModel.onDelayedInit() }, 3000)
        }
    }

    /**
     * Order matters: currentUi is set first so that the saved preference and refreshMenuItems both
     * see the new tab.
     */
    private fun switchTab(tab: Int) {
        currentUi = tab
        if (tab == TAB_TIMELINE) {
            mToolbar.setTitle(getString(R.string.meme_photo))
            if (timelineFragment == null) {
                val args = Bundle().apply {
                    putBoolean("key-is-simple-mode", true)
                }
                val fragment = PhotosFragment()
                fragment.arguments = args
                timelineFragment = fragment
            }
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, timelineFragment!!)
                .commit()
        } else {
            if (albumsFragment == null) {
                val args = Bundle().apply {
                    putBoolean("key-is-simple-mode", true)
                }
                albumsFragment = AlbumListFragment.newInstance(args)
            }
            mToolbar.setTitle(getString(R.string.albums))
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, albumsFragment!!)
                .commit()
        }
        // The tab is written on every switch, including the initial one from onCreate.
        val prefs = ThemeProvider.getInstance(applicationContext).sharedPreferences
        prefs.edit().putInt("key_prefs_simple_current_ui", currentUi).apply()
        refreshMenuItems()
    }

    /**
     * Shows only the action for the other tab; for example, on the timeline only the album action
     * is visible.
     */
    private fun refreshMenuItems() {
        if (currentUi == TAB_TIMELINE) {
            mToolbar.menu.findItem(R.id.cgallery_action_album).isVisible = true
            mToolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = false
        } else {
            mToolbar.menu.findItem(R.id.cgallery_action_album).isVisible = false
            mToolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = true
        }
    }

    /**
     * A back press leaves selection mode in the visible fragment without finishing; only a back
     * press outside selection mode reaches the default handling.
     */
    override fun onBackPressed() {
        if (currentUi == TAB_TIMELINE && timelineFragment != null && timelineFragment!!.isSelectionMode) {
            timelineFragment?.exitSelectionMode()
            return
        }
        if (currentUi == TAB_ALBUMS && albumsFragment != null && albumsFragment!!.isSelectionMode) {
            albumsFragment?.exitSelectionMode()
            return
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // While selecting, both tab actions are hidden; when selection ends, refreshMenuItems
        // restores the one that matches currentUi.
        if (event.isSelectMode) {
            selectBar.visibility = View.VISIBLE
            mToolbar.menu.findItem(R.id.cgallery_action_album).isVisible = false
            mToolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = false
        } else {
            selectBar.visibility = View.GONE
            refreshMenuItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        selectBar.setSelectCount(event.selectedCount)
        // Select-all is marked when the counts match, for example 5 of 5; 0 of 0 also matches.
        selectBar.selectAllView.isSelected = event.selectedCount == event.totalCount
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
