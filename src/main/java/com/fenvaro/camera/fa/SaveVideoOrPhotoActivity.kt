/*
 * Previews a just-captured photo or video and lets the user keep it, share it, edit it or delete
 * it. onCreate reads the media URI and display options from the launching Intent and shows either
 * a Glide-loaded bitmap or a video view. Every button goes through onClick, which needs mediaUri:
 * Finish hands the cached bitmap or the video's MediaStore values to MediaSaveViewModel with
 * ResultCallbacks as the result sink, and Back deletes the file. Window insets drive
 * BottomMarginUpdater, which moves the button bar between a fixed margin and the navigation-bar
 * height.
 */
package com.fenvaro.camera.fa

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat

import ar.selfie.beauty.camera.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.fenvaro.camera.fa.ui.android.SaveVideoOrPhotoImageView
import com.fenvaro.lib.cameracompat.MediaSaveViewModel

import app.camera.ui.DelayedTask
import app.camera.ui.InsetsListener
import app.camera.ui.ResultCallbacks
import app.camera.ui.VideoClickListener
import app.collage.ClickGuard
import collage.ShareHelper
import market.AppLauncher

import java.io.File

/**
 * The activity is its own click and MediaPlayer listener, so one set of handlers serves the
 * buttons and the video view.
 */
class SaveVideoOrPhotoActivity : AppCompatActivity(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener, View.OnClickListener, MediaPlayer.OnCompletionListener {
    val TAG = "SaveVideoOrPhotoActivity"
    lateinit var mVideoView: CompatVideoView
    lateinit var mPhotoView: SaveVideoOrPhotoImageView
    lateinit var mImagePlayBtn: ImageView
    lateinit var mImageFinishBtn: ImageView
    lateinit var mBackImageView: ImageView
    lateinit var mShareImageView: ImageView
    lateinit var mEditorImageView: ImageView
    lateinit var mBackTextView: TextView
    lateinit var mShareTextView: TextView
    lateinit var mEditorTextView: TextView
    lateinit var mBackView: View
    lateinit var mShareView: View
    lateinit var mEditorView: View
    lateinit var mMainLayout: View
    lateinit var mBottomLayout: View
    /**
     * Filled only by the Glide callback; until then Finish on a photo does nothing.
     */
    var photoBitmap: Bitmap? = null
    /**
     * Top margin in pixels for the main layout, taken from the "transY" extra (0 when absent).
     */
    var topOffset: Int = 0
    @JvmField var isVideo: Boolean = false
    /**
     * Set to false after one start attempt in onPrepared, and set back to true when that attempt
     * could not start playback.
     */
    @JvmField var playWhenReady: Boolean = false
    /**
     * When true, the bar uses white finish art and light, shadowed labels; when false, tinted
     * icons and dark labels.
     */
    var translateState: Boolean = false
    /**
     * The media under review; when null, onClick ignores every button and back press deletes
     * nothing.
     */
    @JvmField var mediaUri: Uri? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    val viewModel: MediaSaveViewModel by viewModels()

    /**
     * A single callback instance shared by every save path, so photo and video results arrive at
     * the same place.
     */
    val saveCallback: MediaSaveViewModel.UriCallback = ResultCallbacks(this)

    /**
     * Looks up the platform's own "navigation_bar_height" dimension; an id of 0 means the resource
     * is absent, and the method then returns 0.
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        var navigationBarHeight = 0
        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId != 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    /**
     * Applies the color state list as the view's background tint through ViewCompat, so it also
     * works below API 21.
     */
    fun applyTint(colorRes: Int, view: View, context: Context) {
        val tintList = ContextCompat.getColorStateList(context, colorRes)
        ViewCompat.setBackgroundTintList(view, tintList)
    }

    fun deleteFileAtUri(context: Context, uri: Uri) {
        when {
            uri.toString().startsWith("content://") -> {
                context.contentResolver.delete(uri, null, null)
            }
            else -> {
                val column = listOf(MediaStore.MediaColumns.DATA)
                val filePath: String? = when (uri.scheme) {
                    null -> uri.path
                    ContentResolver.SCHEME_FILE -> uri.path
                    ContentResolver.SCHEME_CONTENT -> {
                        var path: String? = null
                        try {
                            // Asks only for the DATA column; a missing row or column leaves path
                            // null.
                            val cursor: Cursor? = context.contentResolver.query(uri, column.toTypedArray(), null, null, null)
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                                    if (columnIndex > -1) {
                                        path = cursor.getString(columnIndex)
                                    }
                                }
                                // Closed on the success path; an exception skips this line and
                                // lands in the catch below.
                                cursor.close()
                            }
                        } catch (e: Exception) {
                            // the path stays unresolved when the query fails
                        }
                        path
                    }
                    else -> null
                }
                val downloadFile = File(filePath)
                // Deletes only an existing regular file, so a directory path or a path that is
                // already gone is left alone.
                if (downloadFile.exists() && downloadFile.isFile) {
                    downloadFile.delete()
                }
            }
        }
    }

    /**
     * Pressing back removes the captured file before leaving, like the Back button.
     */
    override fun onBackPressed() {
        if (mediaUri != null) {
            deleteFileAtUri(this, mediaUri!!)
        }
        super.onBackPressed()
    }

    /**
     * The layout must be set before any findViewById call, and the Intent extras must be read
     * before the views depend on isVideo and translateState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_video)
        // 适配全面屏
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        var decorViewSettings = window.decorView.systemUiVisibility
        // 设置顶部状态栏为亮色
        decorViewSettings = decorViewSettings or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // 设置底部虚拟导航
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light navigation-bar flag exists only from API 26, so older systems keep their
            // default navigation icons.
            decorViewSettings = decorViewSettings or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // LAYOUT_STABLE keeps content laid out as if the system bars were present, so toggling
        // them does not resize the layout.
        decorViewSettings = decorViewSettings or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = decorViewSettings
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = Color.TRANSPARENT
        // Every flag has a default: transY 0, translateState false, isVideo false.
        intent?.let { intent ->
            mediaUri = intent.data
            topOffset = intent.getIntExtra("transY", 0)
            translateState = intent.getBooleanExtra("translateState", false)
            isVideo = intent.getBooleanExtra("isVideo", false)
        }
        mVideoView = findViewById(R.id.preview_detail_video)
        mPhotoView = findViewById(R.id.preview_detail_photo)
        mMainLayout = findViewById(R.id.main_layout)
        mBottomLayout = findViewById(R.id.bottom)
        (mMainLayout.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = topOffset
            mMainLayout.layoutParams = this
        }
        // A photo needs a URI whose path exists on disk; otherwise onCreate returns early, before
        // the buttons are looked up or given listeners.
        if (!isVideo) {
            if (mediaUri == null) {
                return
            }
            val path = mediaUri!!.path
            if (!File(path).exists()) {
                Log.e(TAG, " mPath file is not  exists")
                return
            }
            // Loaded as a Bitmap target so that the same decoded bitmap is both shown and later
            // saved on Finish.
            Glide.with(this@SaveVideoOrPhotoActivity)
                .asBitmap()
                .load(mediaUri)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        Log.e(TAG, " Glide onResourceReady ")
                        photoBitmap = resource
                        mPhotoView.setImageBitmap(resource)
                        // The image view is given the bitmap's own size so it can lay itself out
                        // at the photo's aspect ratio, e.g. 3000×4000 for a portrait shot.
                        mPhotoView.aspectWidth = resource.width
                        mPhotoView.aspectHeight = resource.height
                        mPhotoView.requestLayout()
                    }
                })
        }
        mImagePlayBtn = findViewById(R.id.preview_play_btn)
        mImageFinishBtn = findViewById(R.id.preview_take_finish)
        mBackView = findViewById(R.id.preview_back_layout)
        mEditorView = findViewById(R.id.preview_edit_layout)
        // Editing is offered only for photos; INVISIBLE rather than GONE keeps the video layout's
        // spacing the same as the photo layout's.
        if (isVideo) {
            mVideoView.visibility = View.VISIBLE
            mPhotoView.visibility = View.GONE
            mEditorView.visibility = View.INVISIBLE
        } else {
            mVideoView.visibility = View.GONE
            mPhotoView.visibility = View.VISIBLE
            mEditorView.visibility = View.VISIBLE
        }
        mShareView = findViewById(R.id.preview_share_layout)

        mBackImageView = findViewById(R.id.preview_back_image)
        mEditorImageView = findViewById(R.id.preview_edit_image)
        mShareImageView = findViewById(R.id.preview_share_image)
        mBackTextView = findViewById(R.id.preview_back_textView)
        mEditorTextView = findViewById(R.id.preview_edit_textView)
        mShareTextView = findViewById(R.id.preview_share_textView)
        mImageFinishBtn.setOnClickListener(this)
        mBackView.setOnClickListener(this)
        mEditorView.setOnClickListener(this)
        mShareView.setOnClickListener(this)
        // The prepared, completion and info callbacks come back to this activity's onPrepared,
        // onCompletion and onInfo.
        mVideoView.setOnPreparedListener(this)
        mVideoView.setOnCompletionListener(this)
        mVideoView.setOnInfoListener(this)
        mVideoView.setOnClickListener(VideoClickListener(this, 0))

        mImageFinishBtn.setImageResource(
            if (translateState) {
                R.mipmap.photo_ic_finish_white
            } else {
                R.mipmap.photo_ic_finish
            }
        )

        // The tint is applied only in the dark-label mode; in translate mode the icons keep their
        // own colors.
        if (!translateState) {
            applyTint(R.color.save_photo_or_video_bottom_color, mBackImageView, this)
            applyTint(R.color.save_photo_or_video_bottom_color, mEditorImageView, this)
            applyTint(R.color.save_photo_or_video_bottom_color, mShareImageView, this)
        }

        // In translate mode the labels get a 1px downward shadow so they stay readable over the
        // media.
        if (translateState) {
            mBackTextView.setShadowLayer(
                1F,
                0F,
                1F,
                resources.getColor(R.color.save_photo_or_video_bottom_color)
            )
            mEditorTextView.setShadowLayer(
                1F,
                0F,
                1F,
                resources.getColor(R.color.save_photo_or_video_bottom_color)
            )
            mShareTextView.setShadowLayer(
                1F,
                0F,
                1F,
                resources.getColor(R.color.save_photo_or_video_bottom_color)
            )
            mBackTextView.setTextColor(resources.getColor(R.color.activity_main_background_color))
            mEditorTextView.setTextColor(resources.getColor(R.color.activity_main_background_color))
            mShareTextView.setTextColor(resources.getColor(R.color.activity_main_background_color))
        } else {
            mBackTextView.setTextColor(resources.getColor(R.color.save_photo_or_video_bottom_color))
            mEditorTextView.setTextColor(resources.getColor(R.color.save_photo_or_video_bottom_color))
            mShareTextView.setTextColor(resources.getColor(R.color.save_photo_or_video_bottom_color))
        }

    }

    /**
     * The player and its SurfaceTexture are released, and the field is cleared so that a later
     * release cannot reach the same texture twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        photoBitmap = null
        mVideoView.releasePlayer(true)
        mVideoView.mSurfaceTexture?.let {
            it.release()
            mVideoView.mSurfaceTexture = null
        }
    }

    override fun onClick(v: View?) {
        // Copies the field into a non-null local, so every branch below can use mediaUri without
        // checks.
        val mediaUri = mediaUri ?: return

        when (v?.id) {
            // Sharing passes the URI's path as a File, so it assumes a file-backed URI; only the
            // MIME type differs between photo and video.
            R.id.preview_share_layout -> {
                if (isVideo) {
                    ShareHelper.share(
                        this,
                        File(
                            mediaUri.path
                        ),
                        "video/*",
                        ShareHelper.Kind.def,
                        " Share "
                    )
                } else {
                    ShareHelper.share(
                        this,
                        File(
                            mediaUri.path
                        ),
                        "image/*",
                        ShareHelper.Kind.def,
                        " Share "
                    )
                }
            }
            R.id.preview_edit_layout -> {
               if (isVideo) {
                    val videoPath = mediaUri.toString()
                    // Video editing is handed to a separate app by a custom action; when that app
                    // is not installed, or starting it throws, the store is opened instead.
                    if (AppLauncher.isInstalled(this, "videoeditor.effect.videomaker")) {
                        val intent = Intent()
                        intent.action = "com.fenvaro.videoeditor.action.MOVIE_EDIT"
                        intent.putExtra("videoPath", videoPath)
                        intent.putExtra("isNeedTransCode", true)
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            AppLauncher.openStore(this, null)
                        }
                    } else {
                        AppLauncher.openStore(this, null)
                    }
                } else {
                    val filePath = mediaUri.path
                    // From API 24, a file: URI given to another component throws
                    // FileUriExposedException, so the file is wrapped by FileProvider, whose
                    // authority must match the provider declared for the app.
                    val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this,
                            packageName + ".fileProvider",
                            File(filePath)
                        )
                    } else {
                        Uri.fromFile(File(filePath))
                    }
                    ClickGuard.start(
                        this,
                        listOf(fileUri),
                        "Single",
                        101,
                        true
                    )
                }
            }
            // Back deletes the captured media and closes the screen without saving.
            R.id.preview_back_layout -> {
                deleteFileAtUri(this, mediaUri)
                finish()
            }
            R.id.preview_take_finish -> {
                if (isVideo) {
                    intent?.apply {
                        // On API 30 and up, the capture is already a pending MediaStore entry, so
                        // only its metadata is updated; older versions build the full
                        // ContentValues and save the file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val pendingUri: Uri =
                                Uri.parse(getStringExtra("video_pendingUri"))
                            viewModel.updateVideoMetadata(pendingUri, contentResolver, saveCallback)
                        } else {
                            // Every video field comes from Intent extras; a missing duration or
                            // date becomes -1.
                            val duration = getLongExtra("video_duration", -1)
                            val videoPath = mediaUri.toString()
                            val intent = intent
                            val values = ContentValues()
                            val title = intent.getStringExtra("video_title")
                            val displayName = title + ".mp4"
                            val date = intent.getLongExtra("video_date_taken", -1L)
                            intent.getStringExtra("video_duration")
                            val widthPixels =
                                intent.getStringExtra("video_width")
                            val heightPixels =
                                intent.getStringExtra("video_height")
                            // The target location is the shared save directory plus the display
                            // name, e.g. saveDir "/sdcard/DCIM/Camera" and title "VID_1" give
                            // "/sdcard/DCIM/Camera/VID_1.mp4".
                            val saveDir =
                                ClickGuard.saveDir + File.separatorChar + displayName
                            values.put(MediaStore.Video.VideoColumns.TITLE, title)
                            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, displayName)
                            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, date)
                            // MediaStore keeps DATE_TAKEN in milliseconds but DATE_MODIFIED in
                            // seconds, so 1,234,000 ms is stored as 1,234.
                            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, date / 1000)
                            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                values.put(
                                    MediaStore.Video.VideoColumns.RELATIVE_PATH,
                                    saveDir
                                )
                            } else {
                                values.put(
                                    MediaStore.Video.VideoColumns.DATA,
                                    saveDir
                                )
                            }
                            // Width and height are joined as strings, e.g. "1080" and "1920" give
                            // "1080x1920".
                            values.put(MediaStore.Video.VideoColumns.RESOLUTION,widthPixels+"x"+heightPixels)
                            this@SaveVideoOrPhotoActivity.viewModel.saveVideo(
                                videoPath, duration, values, saveCallback, contentResolver
                            )
                        }
                    }
                } else {
                    val intent = intent
                    // Saving a photo needs the bitmap Glide delivered; a click before it is ready
                    // does nothing.
                    if (intent != null && photoBitmap != null) {
                        val saveDir = intent.getStringExtra("photo_dir")
                        val title = intent.getStringExtra("photo_title")
                        val dateTaken = intent.getLongExtra("photo_date", 0L)
                        viewModel.saveBitmap(
                            photoBitmap!!,
                            saveDir,
                            title,
                            dateTaken,
                            null,
                            0,
                            saveCallback,
                            contentResolver,
                            "jpeg"
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts playback once, the first time the player is ready, if a start was requested; if the
     * view is already playing or not ready, the play button is shown and the request stays pending
     * for the next prepare.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        if (playWhenReady) {
            playWhenReady = false
            if (!mVideoView.isPlaying && mVideoView.isReady) {
                mVideoView.visibility = View.VISIBLE
                mVideoView.start()
                mImagePlayBtn.visibility = View.GONE
                return
            }
            mImagePlayBtn.visibility = View.VISIBLE
            playWhenReady = true
        }
    }

    /**
     * Reports the event as handled only when the first video frame has been rendered; every other
     * info code is left to the default handling.
     */
    override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        return MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what
    }

    /**
     * Shows the play button again once the clip ends, so the user can replay it.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        mImagePlayBtn.visibility = View.VISIBLE
    }

    /**
     * Posting through the video view runs the task from the view's message queue after the current
     * frame, rather than during onResume.
     */
    override fun onResume() {
        super.onResume()
        if (isVideo) {
            mVideoView.post(DelayedTask(this, 0))
        }
    }

    /**
     * Runs on every focus change: it resets the bar to a 50-pixel bottom margin (raw pixels, not
     * dp) and installs a fresh insets listener, which replaces the previous one on the decor view.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        50.toFloat().let {
            val params = mBottomLayout.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = it.toInt()
            mBottomLayout.layoutParams = params
            val marginUpdater =  BottomMarginUpdater(params, this, it)
            val navigationBarHeight = getNavigationBarHeight(this)
            ViewCompat.setOnApplyWindowInsetsListener(
                window.decorView,
                InsetsListener(navigationBarHeight, marginUpdater)
            )
        }
    }

    companion object {
        /** Bottom margin of the button bar, in pixels, while the navigation bar is shown. */
        const val DEFAULT_MARGIN = 50
    }

    /**
     * Told whether the navigation bar is visible and its height whenever the window insets change.
     */
    interface BottomInsetListener {

        fun onInsetChanged(visible: Boolean, height: Int)
    }

    /**
     * Holds the button bar's layout params, the activity and the visible-bar margin, and writes
     * each new margin back through the activity.
     */
    class BottomMarginUpdater(
        val params: ConstraintLayout.LayoutParams,
        val activity: SaveVideoOrPhotoActivity,
        val margin: Float
    ) : BottomInsetListener {

        /**
         * A hidden navigation bar raises the bar by the navigation-bar height, e.g. 126 px; a
         * visible one restores the stored margin, 50 px as set in onWindowFocusChanged.
         */
        override fun onInsetChanged(visible: Boolean, height: Int) {
            if (!visible) {
                params.bottomMargin = activity.getNavigationBarHeight(activity)
            } else {
                params.bottomMargin = margin.toInt()
            }
            activity.mBottomLayout.layoutParams = params
        }
    }
}
