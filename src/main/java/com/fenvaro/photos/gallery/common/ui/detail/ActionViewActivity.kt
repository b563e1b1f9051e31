/*
 * Shows one image opened through an ACTION_VIEW intent in a zoomable view, framed by a toolbar, a
 * share and edit bar and a banner ad. onCreate themes the views from the shared dark mode helper
 * and checks the intent. It then queries the content uri on an IO coroutine and posts the
 * resulting ImageItem and the view setup back to the main thread. The loaded imageItem is shared
 * state: share, edit and the toolbar menu act only once it is set. Tapping or zooming the image
 * drives setFullscreen, which hides or restores the surrounding views and the system bars
 * together.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import policy.AdPolicy
import ar.selfie.beauty.camera.R
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.gallery.CGalleryConfig
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.google.android.gms.ads.AdView
import app.gallery.detail.FinishClickListener
import app.gallery.detail.MediaDetailDialog
import app.theme.DarkModeHelper
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.FragmentNavigator
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import promotion.AppUtils
import prefs.ThemeProvider
import app.storage.DateFormats
import java.lang.ref.WeakReference

/**
 * Acts as its own click listener for the share, edit, mute and play views, and as its own
 * MediaPlayer prepared, info and completion listener.
 */
class ActionViewActivity : AppCompatActivity(), View.OnClickListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {

    private lateinit var detailToolBar: Toolbar
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var subTitleView: AppCompatTextView
    private lateinit var container: FrameLayout
    private lateinit var bannerAdLayout: FrameLayout
    private lateinit var bottomBar: LinearLayout
    private lateinit var videoView: CompatVideoView
    private lateinit var videoLayout: FrameLayout
    private lateinit var muteButton: ImageView

    private var audioManager: AudioManager? = null
    /**
     * True while the immersive view is shown. setFullscreen flips it, and the image tap and zoom
     * listeners read it to choose the next state.
     */
    private var fullscreen: Boolean = false
    private var bannerAd: AdView? = null
    /**
     * Set from the IO coroutine once the uri query returns a row. While it stays null, share, edit
     * and the details menu do nothing.
     */
    private var imageItem: ImageItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create the dark mode helper on first use, otherwise bind it to this activity
        val darkModeHelper = DarkModeHelper.instance
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val settings = ThemeProvider.getInstance(this)
            helper.themeProvider = settings
            helper.themeMode = settings.getThemeMode()
            helper.contextRef = WeakReference(this)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference(this)
        }
        // Non-null here because the branch above either found an instance or stored a new one.
        val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
        setContentView(R.layout.activity_action_view)
        FragmentNavigator.applySystemBars(this, false)
        detailToolBar = findViewById(R.id.cgallery_detail_toolbar)
        imageView = findViewById(R.id.iv_pager_image)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_subtitle)
        titleView.setTextColor(ContextCompat.getColor(this, if (isDarkMode) R.color.dark_search_text_subtitle else R.color.search_text_subtitle))
        subTitleView.setTextColor(ContextCompat.getColor(this, if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color))
        container = findViewById(R.id.container)
        bottomBar = findViewById(R.id.bottom_bar)
        bottomBar.setBackgroundResource(if (isDarkMode) R.color.dark_cgallery_detail_toolbar_color else R.color.cgallery_detail_toolbar_color)
        detailToolBar.setBackgroundResource(if (isDarkMode) R.color.dark_cgallery_detail_toolbar_color else R.color.cgallery_detail_toolbar_color)
        bannerAdLayout = findViewById(R.id.detail_bannerAd)
        videoView = findViewById(R.id.cgallery_detail_video)
        videoLayout = findViewById(R.id.video_layout)
        muteButton = findViewById(R.id.cgallery_detail_video_mute)
        muteButton.setOnClickListener(this)
        findViewById<TextView>(R.id.cgallery_detail_video_playVideo).setOnClickListener(this)
        // The gift view is shown only when ads are enabled and the user is not premium. It is
        // added as a lifecycle observer, so it receives this activity's lifecycle events.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            val giftSwitchView = findViewById<GiftSwitchView>(R.id.iv_gift_cover)
            lifecycle.addObserver(giftSwitchView)
            giftSwitchView.visibility = View.VISIBLE
            AppUtils.showGiftSwitch(this@ActionViewActivity, giftSwitchView)
        }

        detailToolBar.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        findViewById<View>(R.id.layout_cgallery_detail_share).setOnClickListener(this)
        findViewById<View>(R.id.layout_cgallery_detail_edit).setOnClickListener(this)
        // The ad loads before the intent is checked, so it also loads when the activity finishes
        // straight away. onDestroy clears the layout and destroys the ad.
        bannerAd = AdsHelper.getInstance().loadBannerAd(applicationContext, bannerAdLayout, null)
        val mimeType = intent.type
        val action = intent.action
        val uri = intent.data
        // Only ACTION_VIEW intents that carry a data uri are shown. Any other intent finishes the
        // activity before the toolbar menu or the content are set up.
        if (Intent.ACTION_VIEW != action || uri == null) {
            finish()
            return
        }
        detailToolBar.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        detailToolBar.setNavigationOnClickListener(FinishClickListener(this))
        detailToolBar.inflateMenu(R.menu.cgallery_menu_detail_toolbar)
        detailToolBar.setOnMenuItemClickListener(menuListener)
        // The content query runs on an IO thread. Every view change is posted back with
        // runOnUiThread, because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The type match is case-sensitive: image/jpeg passes, while IMAGE/JPEG or a null type
            // does not, and then nothing below runs.
            if (mimeType?.contains("image", false) == true) {
                runOnUiThread {
                    bottomBar.visibility = View.VISIBLE
                    videoView.visibility = View.GONE
                }

                try {
                    // Only the first row is read, and use closes the cursor. A null cursor or an
                    // empty result leaves imageItem null, so the image setup below is skipped.
                    contentResolver.query(uri, ImageItem.PROJECTION, null, null, null)?.use {
                        if (it.moveToFirst()) {
                            imageItem = ImageItem.CREATOR.fromCursor(it, false)
                        }
                    }
                    imageItem?.let { item ->
                        runOnUiThread {
                            imageView.visibility = View.VISIBLE
                            // Rotates the image by its EXIF orientation tag instead of showing the
                            // raw pixel order.
                            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF)
                            imageView.setMinimumTileDpi(160)
                            imageView.setMinimumDpi(80)
                            imageView.setImage(ImageSource.uri(uri))
                            titleView.text = item.displayName
                            subTitleView.text = DateFormats.formatTime(item.dateTaken)
                            imageView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Each tap toggles the mode: from the normal layout it enters
                                    // fullscreen, and from fullscreen it restores the toolbar, ad
                                    // and bottom bar.
                                    setFullscreen(this@ActionViewActivity, !fullscreen)
                                }
                            })
                            imageView.setOnStateChangedListener(object :
                                SubsamplingScaleImageView.DefaultOnStateChangedListener() {
                                // A change of scale enters fullscreen only when the view is not
                                // already fullscreen, and it never leaves fullscreen, so only a
                                // tap restores the normal layout.
                                override fun onScaleChanged(scale: Float, centerX: Int) {
                                    if (!fullscreen) {
                                        setFullscreen(this@ActionViewActivity, !fullscreen)
                                    }
                                }
                            })
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Shares the item's uri with its mime type through a system chooser. Nothing happens
            // before the item has loaded.
            R.id.layout_cgallery_detail_share -> {
                imageItem?.let {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, it.getUri())
                    shareIntent.type = it.mimeType
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.cgallery_share)
                        )
                    )
                }
            }
            // Hands the uri and mime type to the gallery callback when both a config and a
            // callback exist. Otherwise nothing happens.
            R.id.layout_cgallery_detail_edit -> {
                imageItem?.let {
                    CGalleryConfig.getInstance()?.cGalleryCallback?.openWith(
                        this, it.getUri(), it.mimeType
                    )
                }
            }
            // A selected button means sound on. An unselected button becomes selected and calls
            // setStreamMute(false), which unmutes STREAM_MUSIC; a selected button becomes
            // unselected and mutes the stream.
            R.id.cgallery_detail_video_mute -> {
                val isMute = muteButton.isSelected
                muteButton.isSelected = !isMute
                audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, isMute)
            }
            else -> {}
        }
    }


    // Switches between immersive viewing and the normal layout with toolbar, ad and bottom bar
    private fun setFullscreen(activity: ActionViewActivity, fullscreen: Boolean) {
        // The flag is stored before the window check, so the state flips even when there is no
        // window and nothing on screen changes.
        activity.fullscreen = fullscreen
        if (activity.window == null) {
            return
        }
        val decorView = activity.window.decorView
        val uiOptions = decorView.systemUiVisibility
        // Adds or masks out the hide-navigation, fullscreen and immersive bits and keeps every
        // other bit of the current visibility value.
        val newUiOptions = if (fullscreen) {
            (uiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            (uiOptions
                    and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                    and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                    and View.SYSTEM_UI_FLAG_IMMERSIVE.inv())
        }
        // The toolbar becomes INVISIBLE and keeps its layout space, while the ad and the bottom
        // bar become GONE.
        if (fullscreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.detailToolBar.visibility = View.INVISIBLE
            activity.container.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.cgallery_zoom_statusbar_color
                )
            )
            activity.bannerAd?.visibility = View.GONE
            activity.bottomBar.visibility = View.GONE
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.detailToolBar.visibility = View.VISIBLE
            activity.container.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.cgallery_details_color_background
                )
            )
            activity.bannerAd?.visibility = View.VISIBLE
            activity.bottomBar.visibility = View.VISIBLE
        }
        decorView.systemUiVisibility = newUiOptions
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the ad view from its layout, then destroys the ad. bannerAd is null if loading
        // returned no view.
        bannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }

    /**
     * Every toolbar menu item opens the detail dialog for the loaded item, tagged with the
     * dialog's class name, and the click is always reported as handled.
     */
    private val menuListener = Toolbar.OnMenuItemClickListener { item: MenuItem? ->
        imageItem?.let { MediaDetailDialog.newInstance(it).show(supportFragmentManager, MediaDetailDialog::class.simpleName) }
        true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Playback always starts with STREAM_MUSIC muted. The mute button is enabled only at this
     * point, and its selected state is left unchanged.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        audioManager?.let {
            if (!it.isStreamMute(AudioManager.STREAM_MUSIC)) {
                it.setStreamMute(AudioManager.STREAM_MUSIC, true)
            }
        }
        muteButton.isEnabled = true
        videoView.start()
    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    /**
     * Returning false reports the info event as not handled.
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
