/*
 * Plays the video whose Uri arrives in the launching intent, using a player owned by
 * PlayerController and drawn in a StyledPlayerView whose controller layout holds back, speed,
 * mute, lock, fullscreen, resize and screenshot controls. onCreate binds those controls, the
 * controller-visibility listener, the end-of-playback listener and a settings observer that keeps
 * the mute icon in step with the music volume. Each onStart checks storage permissions, then
 * builds the media source, restores the position and play flag kept in playerHolder.playerState,
 * attaches the media session and sets the title. onStop writes position, window and play flag back
 * into that state and stops the player, so a stop/start cycle resumes where it left off.
 * Screenshots are copied from the video surface and saved by saveScreenshot in a coroutine on the
 * main dispatcher.
 */
package com.fenvaro.simplevideoplayer

import android.Manifest
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import ar.selfie.beauty.camera.R
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import player.PlaybackSpeedListener
import app.player.PlayerController
import sc.OrientationHelper

/**
 * This activity can play local videos
 * the content of [Intent.getData] should be local video uri
 */
class SimpleVideoActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Controls hidden as one group while the screen is locked and shown again on unlock.
     */
    private lateinit var lockGroup: Group
    private lateinit var titleTextView: AppCompatTextView
    lateinit var speedTextView: AppCompatTextView
    private lateinit var lockImageView: AppCompatImageView
    private lateinit var muteImageView: AppCompatImageView
    private lateinit var screenshotImageView: AppCompatImageView
    private lateinit var fullscreenImageButton: AppCompatImageButton
    private lateinit var resizeImageButton: AppCompatImageButton
    private lateinit var orientationHelper: OrientationHelper
    private lateinit var playerView: StyledPlayerView
    /**
     * Gives the player, the AudioManager used for mute and the playerState that onStop fills and
     * onStart reads back; it is built in onCreate, so every later callback relies on it.
     */
    lateinit var playerHolder: PlayerController
    private lateinit var contentObserver: ContentObserver
    /**
     * Last save started from the screenshot button; onDestroy cancels it if still running.
     */
    private var screenshotJob: Job? = null
    /**
     * Music volume to restore on unmute; the settings observer refreshes it whenever the volume
     * changes outside the mute button.
     */
    private var savedVolume = 0
    /**
     * Set just before muting so the settings change that muting causes does not overwrite
     * savedVolume with 0; the observer clears it after that one change.
     */
    private var ignoreVolumeChange = false
    /**
     * Time in milliseconds of the last screenshot tap, used to drop taps that come less than 500
     * ms after the previous one.
     */
    private var lastScreenshotTime: Long = 0
    /**
     * Built lazily on first use, with this activity's class as the media button component and no
     * pending intent.
     */
    private val mediaSession: MediaSessionCompat by lazy {
        @Suppress("DEPRECATION")
        MediaSessionCompat(
            applicationContext, packageName, ComponentName(
                packageName, javaClass.name
            ), null
        )
    }

    /**
     * Connects the session to the player: onStart attaches the player and onStop detaches it.
     */
    private val mediaSessionHelper by lazy { MediaSessionConnector(mediaSession) }

    /**
     * Lazy accepts the factory object because it is a () -> PlayerState, so a fresh PlayerState is
     * created the first time onCreate reads this.
     */
    private val defaultState by lazy(DefaultPlaybackStateFactory)

    private val permissionRequestCode = 100
    /**
     * From Android R on only read access is asked for; below it, write access is index 0 and read
     * access index 1, and onRequestPermissionsResult relies on that order.
     */
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * check permissions
     */
    fun hasPermissions(permissions: Array<out String>): Boolean {
        // True only when every permission is granted; an empty array gives true.
        return permissions.all {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, it)
        }
    }
    /**
     * true keeps only the layout flags so status and navigation bars can show over the video;
     * false also hides both bars with sticky immersive mode. The controller-visibility listener
     * passes true while the controls are shown, so the bars come and go with the controls.
     */
    private fun setFullscreenUi(isFullscreen: Boolean) {
        val uiFlags = if (isFullscreen) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = uiFlags
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ib_back -> finish()

            // Hides the controls first so they do not stay over the video behind the dialog.
            R.id.tv_speed -> {
                playerView.hideController()
                val simpleExoPlayer = playerHolder.audioPlayer
                val speed = simpleExoPlayer.playbackParameters.speed
                val dialogView =
                    LayoutInflater.from(this).inflate(R.layout.simple_layout_dialog_speed, null, false)
                val radioGroup = dialogView.findViewById<RadioGroup>(R.id.rg_speed)
                // Checks only the ValueRadioButton whose value equals the current speed, so at
                // speed 1.0 only a button whose value converts to 1.0 starts checked; other child
                // views are skipped.
                repeat(radioGroup.childCount) {
                    val button = radioGroup.getChildAt(it) as? ValueRadioButton
                    button?.let {
                        val value = it.value
                        it.isChecked = speed == value.toFloat()
                    }
                }
                // Any change of checked button goes to PlaybackSpeedListener, which gets this
                // activity.
                radioGroup.setOnCheckedChangeListener(PlaybackSpeedListener(this))
                val dialog: AlertDialog = AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setTitle(R.string.exo_controls_playback_speed)
                    .setCancelable(true)
                    .create()
                dialog.window?.setBackgroundDrawableResource(R.drawable.simple_drawable_bg_dialog_speed)
                dialog.show()
            }

            R.id.iv_mute -> {
                // Not selected means not muted: the current volume is saved and the stream set to
                // 0 with no UI flags.
                if (!muteImageView.isSelected) {
                    ignoreVolumeChange = true
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    playerHolder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    muteImageView.isSelected = true
                } else {
                    // Unmuting never restores 0; if nothing above 0 was saved, the volume goes to
                    // 1.
                    if (savedVolume <= 0) savedVolume = 1
                    playerHolder.audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                    )
                    muteImageView.isSelected = false
                }
            }

            R.id.iv_lock -> {
                // Locking hides the control group, hides the system bars and stops orientation
                // tracking; unlocking reverses all three. While locked, the visibility listener
                // leaves the system bars alone.
                if (!lockImageView.isSelected) {
                    lockGroup.visibility = View.GONE
                    setFullscreenUi(false)
                    lockImageView.isSelected = true
                    orientationHelper.orientationListener.disable()
                } else {
                    lockGroup.visibility = View.VISIBLE
                    setFullscreenUi(true)
                    lockImageView.isSelected = false
                    orientationHelper.orientationListener.enable()
                }
            }

            // Requests the orientation that matches isLandscape, then flips the flag;
            // onConfigurationChanged reads the flipped value to set the button's selected state.
            R.id.ib_fullscreen -> {
                if (orientationHelper.isLandscape) {
                    orientationHelper.activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    orientationHelper.activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                orientationHelper.isLandscape = !orientationHelper.isLandscape
            }

            R.id.iv_screenshot -> {
                // Taps less than 500 ms apart are dropped, and each dropped tap also moves the
                // timestamp: taps at 0, 300 and 700 ms run only the first, since 700 is 400 ms
                // after 300.
                if ((System.currentTimeMillis() - lastScreenshotTime) < 500) {
                    lastScreenshotTime = System.currentTimeMillis()
                    return
                }
                lastScreenshotTime = System.currentTimeMillis()
                Toast.makeText(this, R.string.simple_screen_shots_now, Toast.LENGTH_SHORT).show()
                // From Android N, a SurfaceView is copied with PixelCopy; a TextureView, or any
                // older device, goes to the fallback below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val view = playerView.videoSurfaceView
                    if (view is SurfaceView) {
                        val holder = view.holder
                        if (holder.surface.isValid) {
                            // The bitmap matches the view's size in pixels, so the saved image has
                            // the on-screen size, not the video's own resolution.
                            val bitmap = Bitmap.createBitmap(
                                view.width,
                                view.height,
                                Bitmap.Config.ARGB_8888
                            )
                            // The copy runs asynchronously and the result arrives on the view's
                            // handler; only on SUCCESS is the filled bitmap handed to
                            // saveScreenshot.
                            PixelCopy.request(view, bitmap, { copyResult: Int ->
                                if (copyResult != PixelCopy.SUCCESS) {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.simple_screen_shots_fail),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    screenshotJob =
                                        GlobalScope.launch(Dispatchers.Main) {
                                            saveScreenshot(
                                                this@SimpleVideoActivity,
                                                bitmap
                                            )
                                        }
                                }
                            }, view.handler)
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.simple_screen_shots_fail),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // Ends the SurfaceView case whatever the outcome, so the fallback runs
                        // only for other view types or below Android N.
                        return
                    }
                }

                // fallback
                screenshotJob = GlobalScope.launch(Dispatchers.Main) {
                    // A view that is not a TextureView yields null, and saveScreenshot then shows
                    // the failure toast.
                    val textureView = playerView.videoSurfaceView as? TextureView
                    saveScreenshot(
                        this@SimpleVideoActivity,
                        textureView?.bitmap
                    )
                }
            }

            R.id.ib_resize -> {
                // The five resize modes are numbered 0 to 4, so each tap moves to the next mode
                // and ZOOM (4) wraps to FIT (0); the icon is then chosen for the new mode.
                val mode = (playerView.resizeMode + 1) % 5
                playerView.resizeMode = mode
                when (mode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT -> {
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic16_fit)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> {
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic13_fit_width)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> {
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic19_fit_height)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_FILL -> {
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic15_stretch)
                    }

                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> {
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic14_full)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Selected while not in landscape by the helper's flag, so the button's look follows the
        // last fullscreen toggle.
        fullscreenImageButton.isSelected = !orientationHelper.isLandscape
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the content out under the status and navigation bars with translucent bar colours;
        // from Android P the window also extends into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0x64000000
            window.navigationBarColor = 0x64000000
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setContentView(R.layout.simple_activity_simple_video)
        // The controls live in the player view's controller layout, so they are looked up inside
        // playerView and all share this activity as click listener.
        playerView = findViewById(R.id.player_view)
        lockGroup = playerView.findViewById(R.id.group_lock)
        titleTextView = playerView.findViewById(R.id.tv_title)
        speedTextView = playerView.findViewById(R.id.tv_speed)
        lockImageView = playerView.findViewById(R.id.iv_lock)
        muteImageView = playerView.findViewById(R.id.iv_mute)
        screenshotImageView = playerView.findViewById(R.id.iv_screenshot)
        fullscreenImageButton = playerView.findViewById(R.id.ib_fullscreen)
        resizeImageButton = playerView.findViewById(R.id.ib_resize)
        speedTextView.setOnClickListener(this)
        muteImageView.setOnClickListener(this)
        lockImageView.setOnClickListener(this)
        fullscreenImageButton.setOnClickListener(this)
        resizeImageButton.setOnClickListener(this)
        screenshotImageView.setOnClickListener(this)
        playerView.findViewById<AppCompatImageButton>(R.id.ib_back).setOnClickListener(this)

        // Set the visibility change listener of the player control
        playerView.setControllerVisibilityListener(object : StyledPlayerControlView.VisibilityListener {
            // While locked, showing or hiding the controls leaves the system bars as the lock set
            // them.
            override fun onVisibilityChange(visibility: Int) {
                if (lockImageView.isSelected) {
                    return
                }
                setFullscreenUi(visibility == View.VISIBLE)
            }
        })

        // OrientationHelper and PlayerController both take this activity; the player exists only
        // after this point, so listeners and volume reads come after it.
        orientationHelper = OrientationHelper(this)
        this.volumeControlStream = AudioManager.STREAM_MUSIC
        playerHolder = PlayerController(this, defaultState, playerView)
        // Ending playback closes the activity; player errors are received but nothing is done with
        // them.
        playerHolder.audioPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // 4 is STATE_ENDED: the activity closes when playback ends.
                if (Player.STATE_ENDED == state) {
                    finish()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
            }
        })

        // The starting volume sets the mute icon: selected when the music volume is already 0.
        savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        muteImageView.isSelected = (savedVolume <= 0)
        val handler = Handler(mainLooper)
        // The handler uses the main looper, so onChange runs on the main thread and may touch
        // views. Changes that follow mute presses are skipped once; all others re-read the volume
        // and icon.
        contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                if (!ignoreVolumeChange) {
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    muteImageView.isSelected = (savedVolume <= 0)
                }
                ignoreVolumeChange = false
            }
        }
        // Watches all system settings and their descendants, so any settings change, not only
        // volume, runs onChange.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            contentObserver
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a screenshot save that is still running before the player and session are
        // released.
        screenshotJob?.run {
            if (!isCancelled) cancel()
        }
        playerHolder.audioPlayer.release()
        mediaSession.release()
        // Unregisters the observer registered in onCreate so it stops calling into this activity.
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onPause() {
        super.onPause()
        // Orientation tracking runs only between onResume and onPause; onStop and the lock button
        // also disable it.
        orientationHelper.orientationListener.disable()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made in onStart is handled. If everything is now granted, onStart is
        // called again to set up playback, since the first call returned early.
        if (requestCode == permissionRequestCode) {
            if (hasPermissions(requiredPermissions)) {
                onStart()
            } else {
                // True when the platform would not show a rationale for the first permission, or
                // below R for either of the two; both outcomes show a toast and playback is not
                // set up.
                val rationaleFlag =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        !shouldShowRequestPermissionRationale(requiredPermissions[0])
                    } else {
                        !(shouldShowRequestPermissionRationale(requiredPermissions[0]) &&
                                shouldShowRequestPermissionRationale(requiredPermissions[1]))
                    }
                if (rationaleFlag) {
                    Toast.makeText(
                        this,
                        "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        "We need storage permission to play video",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        orientationHelper.orientationListener.enable()
    }

    override fun onStart() {
        super.onStart()
        // check permissions again
        if (!hasPermissions(requiredPermissions)) {
            ActivityCompat.requestPermissions(
                this,
                requiredPermissions,
                permissionRequestCode
            )
            return
        }
        // set the specified Uri
        intent.data?.let {
            val audioPlayer = playerHolder.audioPlayer

            // Build mediaSource
            val mediaSources = ArrayList<MediaSource>()
            // Each start builds a new progressive source for the intent Uri, so the player is
            // given a fresh source after onStop stopped it.
            val dataSourceFactory = DefaultDataSourceFactory(playerHolder.context, "Simple player")
            val extractorsFactory = DefaultExtractorsFactory()
            // The intent Uri is the only media item.
            mediaSources.add(
                ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(it))
            )
            // The list holds one source, so the concatenation plays just that video.
            audioPlayer.setMediaSource(ConcatenatingMediaSource(*mediaSources.toTypedArray()))

            // reset the playWhenReady state
            audioPlayer.playWhenReady = true

            // prepare and replay
            audioPlayer.prepare()
            // The play flag and position saved in onStop replace the true set above; on the first
            // start they come from a new PlayerState, so a seek to window 0 at position 0 is
            // expected.
            playerHolder.playerState.run {
                val playFlag = playerHolder.playerState.whenReady
                playerHolder.audioPlayer.playWhenReady = playFlag
                playerHolder.audioPlayer.seekTo(window, position)
            }
        }

        // update the MediaSession
        mediaSessionHelper.setPlayer(playerHolder.audioPlayer)
        // The session is active only between onStart and onStop, matching when it has a player.
        mediaSession.isActive = true

        // set the title
        val title = intent.getStringExtra("extra_title")
        // A non-empty extra_title wins; otherwise the name comes from the Uri, and other schemes
        // leave the title unchanged.
        if (!title.isNullOrEmpty()) {
            titleTextView.text = title
        } else intent.data?.let {
            when (it.scheme) {
                ContentResolver.SCHEME_FILE -> titleTextView.text = it.lastPathSegment
                ContentResolver.SCHEME_CONTENT -> {
                    val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
                    // A query that throws, for example when access to the Uri is refused, gives a
                    // null cursor and no title.
                    val cursor = try {
                        contentResolver.query(
                            it,
                            projection,
                            null,
                            null,
                            null
                        )
                    } catch (e: Exception) {
                        // permission denied
                        e.printStackTrace()
                        null
                    }
                    try {
                        cursor?.let {
                            // These returns leave onStart itself, since let is inline; the finally
                            // block still closes the cursor.
                            if (it.isClosed) return
                            if (!it.moveToFirst()) return
                            // A column index of -1 means the provider did not return a display
                            // name, so the title stays unchanged.
                            val columnIndex = it.getColumnIndex(projection[0])
                            if (columnIndex > -1) {
                                val displayName = it.getString(columnIndex)
                                titleTextView.text = displayName
                            }
                        } ?: return
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        orientationHelper.orientationListener.disable()
        val simpleExoPlayer = playerHolder.audioPlayer
        // Saves position, window index and play flag before stopping, so the next onStart can seek
        // back and resume or stay paused as before.
        playerHolder.playerState.let { state ->

            state.position = simpleExoPlayer.currentPosition
            state.window = simpleExoPlayer.currentWindowIndex
            state.whenReady = simpleExoPlayer.playWhenReady

            simpleExoPlayer.stop()
        }
        // Detaches the player from the session while stopped; onStart attaches it again.
        mediaSessionHelper.setPlayer(null)
        mediaSession.isActive = false
    }

    companion object {

        const val DEFAULT_FLAG = 0

        /**
         * A null bitmap shows the failure toast. Otherwise the button is disabled for the save and
         * enabled again when it ends, whether it succeeds, fails or throws. It is launched on the
         * main dispatcher, so compressing and writing run on the main thread.
         */
        private fun saveScreenshot(activity: SimpleVideoActivity, bitmap: Bitmap?) {
            if (null == bitmap) {
                Toast.makeText(activity, activity.getString(R.string.simple_screen_shots_fail), Toast.LENGTH_SHORT).show()
                return
            }
            activity.screenshotImageView.isEnabled = false
            try {
                // Below Android Q, or with legacy external storage, the JPEG is written straight
                // into Pictures/Screenshots; otherwise it goes through MediaStore.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()) {
                    val screenshotPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ).path + File.separator + "Screenshots"
                    val dir = File(screenshotPath)
                    if (!dir.exists()) dir.mkdirs()
                    val dirPath = dir.path
                    // Named from the current time, so two saves in the same millisecond get the
                    // same name.
                    val fileName = "IMG_" + System.currentTimeMillis() + ".jpeg"
                    val path = dirPath + File.separator + fileName
                    val fos: FileOutputStream = FileOutputStream(File(path))
                    try {
                        // Quality 100 is the highest JPEG quality; the stream is closed in finally
                        // even if compression or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                    // Asks the media scanner to index the new file so the picture appears in media
                    // queries.
                    MediaScannerConnection.scanFile(activity.applicationContext, arrayOf<String>(path), null, null)
                    Toast.makeText(
                        activity,
                        String.format(activity.getString(R.string.simple_screen_shots_successful), path),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.screenshotImageView.isEnabled = true
                } else {
                    val currentTimeMillis = System.currentTimeMillis()
                    val fileName = "IMG_" + currentTimeMillis
                    val relativeFilePath = Environment.DIRECTORY_PICTURES + "/Screenshots"
                    // Used only in the success toast; MediaStore places the file under
                    // RELATIVE_PATH with DISPLAY_NAME as its name.
                    val absoluteFilePath = relativeFilePath + "/" + fileName + ".jpeg"
                    val values: ContentValues = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpeg")
                    values.put(MediaStore.MediaColumns.TITLE, fileName)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMillis)
                    values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis)
                    values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis)
                    values.put(MediaStore.MediaColumns.WIDTH, bitmap.width)
                    values.put(MediaStore.MediaColumns.HEIGHT, bitmap.height)
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeFilePath)
                    // Insert creates the entry and returns its Uri, or null if it could not be
                    // created.
                    val contentUri: Uri? = activity.applicationContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                    )
                    // If the insert or opening the stream gives null, nothing is written and no
                    // success toast is shown, but the button is still enabled again below.
                    if (contentUri != null) {
                        val outputStream: OutputStream? =
                            activity.applicationContext.getContentResolver().openOutputStream(contentUri)
                        if (outputStream != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            outputStream.flush()
                            outputStream.close()
                            Toast.makeText(
                                activity,
                                String.format(activity.getString(R.string.simple_screen_shots_successful), absoluteFilePath),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    activity.screenshotImageView.isEnabled = true
                }
            } catch (e: Exception) {
                // Any exception from either path gives the failure toast and enables the button
                // again.
                Toast.makeText(activity, activity.getString(R.string.simple_screen_shots_fail), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
                activity.screenshotImageView.isEnabled = true
            }
        }
    }
}
