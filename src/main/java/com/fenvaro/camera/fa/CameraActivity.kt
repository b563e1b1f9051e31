/*
 * Runs a camera screen that renders through FaceAr, saves photos and records video. onCreate loads
 * preferences, builds a sound pool and the Compose UI, asks for permissions, and hands
 * faceArCallback to FaceAr's handler. It also wires the shared CooCamera instance, a
 * PreviewRenderer and a MediaCodecRecorder whose format follows previewSize. Rendered frames come
 * back through faceArCallback.processFrame: in Photo mode each frame becomes a bitmap saved by
 * saveCapturedFrame, and while AppState.recordingState is 2 frames go to the recorder, whose
 * recordListener stores the finished video. Two flag pairs gate the preview:
 * cameraReady/surfaceReady decide when the camera is told its surface is ready, and
 * isCameraReady2Preview/isFaceArStarted decide when startPreviewWhenReady really starts or
 * restarts it. Lifecycle callbacks pause recording, cancel timers and release the recorder and
 * renderer.
 */
package com.fenvaro.camera.fa

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer
import ar.selfie.beauty.camera.R
import state.AppState
import app.camera.ui.CaptureMode
import app.camera.ui.ExtractorFactory
import app.camera.ui.PermissionRequester
import app.camera.ui.RecordState
import app.camera.ui.CameraStateObserver
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.lib.cameracompat.CooCamera
import com.fenvaro.lib.cameracompat.MediaSaveViewModel
import com.fenvaro.lib.cameracompat.PreviewRenderer
import com.fenvaro.lib.cameracompat.PreviewRendererHolder
import com.fenvaro.lib.cameracompat.RestartPreviewRunnable
import com.fenvaro.lib.cameracompat.SizeUtils
import com.fenvaro.lib.cameracompat.StartPreviewRunnable
import com.fenvaro.media.matrix.recorder.OnRecordListener
import com.fenvaro.photos.lutres.LutFilter
import app.mediacodec.MediaCodecRecorder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.camera.prefs.WrapPreferenceDataStore
import promotion.AppUtils
import promotion.MediaEntity
import promotion.MediaSelectionListener
import app.recorder.FormatProvider
import app.recorder.RecordFormat
import app.recorder.Recorder
import app.effect.FaceArRenderer
import app.camera.ui2.MenuTab
import app.camera.ui2.FocusController
import app.camera.ui2.BackDispatcherLocal
import com.fenvaro.lib.cameracompat.CameraMediaUtils
import app.camera.ui3.BeautyParamsViewModel
import app.camera.ui3.CameraDatabaseViewModel
import app.camera.ui3.CameraUiViewModel
import app.camera.ui3.loadSoundBeep
import android.content.DialogInterface
import android.graphics.Point
import android.view.Surface
import android.view.TextureView
import com.fenvaro.lib.cameracompat.AspectRatio
import kotlinx.coroutines.flow.FlowCollector
import app.camera.prefs.PictureRatioSettings
import utils.JpegNameGenerator

/**
 * Implements MediaSelectionListener so that the app list loaded by AppUtils in onCreate comes back
 * through onMediaListUpdated.
 */
class CameraActivity : AppCompatActivity(), MediaSelectionListener {
    /**
     * Every use in this class is null-checked, so the surface-ready notices and preview starts are
     * skipped while this is null.
     */
    var cameraDevice: CooCamera? = null
    /**
     * Holds the FaceAr input texture from onSurfaceTextureCreated until setPreviewTexture clears
     * it.
     */
    var inputSurfaceTexture: SurfaceTexture? = null
    /**
     * True once the TextureView surface exists, either on first availability or after a size
     * change. It turns false when that surface is destroyed or the preview area changes.
     */
    var cameraReady = false
    /**
     * Set by FaceAr's texture callbacks. Whichever of cameraReady and surfaceReady becomes true
     * second is the one that calls updatePreviewSurfaceReadyState(true), so the call happens
     * whichever order the two events arrive in.
     */
    var surfaceReady = false
    var previewRenderer: PreviewRenderer? = null
    /**
     * Created in onCreate. It only receives frames while AppState.recordingState is 2, and
     * onDestroy releases it.
     */
    @JvmField var videoRecorder: Recorder? = null

    /**
     * Read in onRecordFinish as the file holding the finished recording, both for the MediaStore
     * copy and as the preview screen's data URI.
     */
    var videoTempPath: String? = null

    /**
     * Used only below Android R when a recording finishes. If it is null while the preview
     * preference is on, no intent is built and no preview screen opens.
     */
    var videoValues: ContentValues? = null
    /**
     * Set by cancelRecordingIfNeeded and cleared again by onRecordStart, so it only describes the
     * most recent recording.
     */
    var recordingCancelled = false

    @JvmField
    var prefs: WrapPreferenceDataStore? = null

    @JvmField
    var adorn: Adorn? = null

    @JvmField
    var lutFilter: LutFilter? = null
    /**
     * onPause cancels this job if it is still active and then drops the reference.
     */
    var pendingJob: Job? = null
    /**
     * Holds what requestPermissions returned in onCreate. onResume clears it after the user comes
     * back from the settings screen.
     */
    var permissionRequested = false

    /**
     * Set by the alert dialog's settings button and consumed by the next onResume, before
     * super.onResume runs.
     */
    var returnedFromSettings = false

    /**
     * True from onPause until onResume. While it is set, onConverterCreated does not try to start
     * the preview.
     */
    var pendingFlag = false
    var cameraOpened = false
    /**
     * When true, Photo-mode frames count the timer down and are saved directly with no preview
     * screen, and onRecordFinish stores nothing.
     */
    var savePhotoOnly = false

    /**
     * Starts at 1. updateSizeToPreference maps 1 to the back-size key and 0 to the front-size key;
     * any other value stores nothing.
     */
    var cameraId = 1
    /**
     * Reset to (0, 0, width, height) each time the TextureView surface becomes available or
     * changes size.
     */
    val previewRect = Rect()
    val cameraStateHolder = FocusController()
    @get:JvmName("recordViewModelOf") val recordViewModel: MediaSaveViewModel by viewModels()
    @get:JvmName("cameraViewModelOf") val cameraViewModel: CameraUiViewModel by viewModels()
    val mainViewModel: CameraDatabaseViewModel by viewModels()
    @get:JvmName("previewViewModelOf") private val previewViewModel: BeautyParamsViewModel by viewModels()
    /**
     * getLutIntensity returns this value, so the filter strength starts at 1.0.
     */
    var zoomLevel = 1.0f
    /**
     * Starts at the DEFAULT_SIZE marker (-1, -1). PreviewSizeCollector replaces it with the first
     * emitted size, and the recorder format and video resolution read it later.
     */
    var previewSize: SizeUtils = DEFAULT_SIZE
    /**
     * Created during field initialisation with this activity as host. showAlertDialog later uses
     * its host to open the settings screen.
     */
    @JvmField val permissionHelper = PermissionRequester(this)

    /**
     * Installed as CooCamera's uiCallback in onCreate, and passed to PreviewSizeCollector for the
     * non-stabilised case.
     */
    val cameraCallback = CameraCallbackHandler(this)
    var isFaceArStarted = false

    /**
     * The TextureView listener that drives cameraReady, previewRect and the FaceAr output surface.
     */
    val surfaceCallback = SurfaceTextureHandler(this)
    /**
     * Set by PreviewSizeCollector when a size arrives with stabilization enabled. It is one of the
     * two conditions startPreviewWhenReady checks.
     */
    var isCameraReady2Preview = false
    /**
     * Chooses the restart branch of startPreviewWhenReady. It is true only when the newly emitted
     * size has a different area from the current one.
     */
    var isPreviewRestart = false

    /**
     * Passed as the completion callback to every save call in this class, for both photos and
     * videos.
     */
    val saveListener: MediaSaveViewModel.UriCallback = ExtractorFactory.DEFAULT

    /**
     * Sent to FaceAr's handler in onCreate. It gives the renderer effect flags, asset paths and
     * intensities, and receives FaceAr's texture, frame and lifecycle events. An empty path string
     * stands for a missing asset.
     */
    val faceArCallback: FaceArRenderer = object : FaceArRenderer {
        override fun isBeautyEffect(): Boolean {
            // Reports the beauty effect as on whenever BeautyParamsViewModel has no pending
            // update.
            return !getPreviewViewModel().pendingUpdate
        }

        override fun isEffectSelected(): Boolean {
            // With no adorn selected this returns false. Otherwise it returns the adorn's
            // downloaded flag.
            val adorn = this@CameraActivity.adorn ?: return false
            return adorn.downloaded
        }

        override fun isLutEffect(): Boolean {
            val filter = this@CameraActivity.lutFilter ?: return false
            return filter.isDownloaded()
        }

        override fun getTexture3dPath(): String {
            val adorn = this@CameraActivity.adorn
            // Returns an empty string when no adorn is set or getLocalPath gives null. The same
            // rule holds for the mesh and 2D texture paths.
            return adorn?.getLocalPath(this@CameraActivity, adorn.texture3d) ?: ""
        }

        override fun getMesh3dPath(): String {
            val adorn = this@CameraActivity.adorn
            return adorn?.getLocalPath(this@CameraActivity, adorn.mesh3d) ?: ""
        }

        override fun getLutIntensity(): Float {
            return this@CameraActivity.zoomLevel
        }

        override fun getEyeMagnifyIntensity(): Float {
            // Falls back to 0.15 while the LiveData holds no value yet. The light, slim and smooth
            // intensities below use the same default.
            return getPreviewViewModel().eyeMagnifyLive.value ?: 0.15f
        }

        override fun getLightIntensity(): Float {
            return getPreviewViewModel().skinColorLive.value ?: 0.15f
        }

        override fun getFaceSlimIntensity(): Float {
            return getPreviewViewModel().faceSlimLive.value ?: 0.15f
        }

        override fun getSmoothIntensity(): Float {
            return getPreviewViewModel().smoothLive.value ?: 0.15f
        }

        override fun getLutPath(): String {
            val filter = this@CameraActivity.lutFilter
            // Returns an empty string when no LUT filter is selected.
            return filter?.contentCacheFile(this@CameraActivity) ?: ""
        }

        override fun getTexture2dPath(): String {
            val adorn = this@CameraActivity.adorn
            return adorn?.getLocalPath(this@CameraActivity, adorn.texture2d) ?: ""
        }

        // Counterpart of SurfaceTextureHandler.onSurfaceTextureAvailable: each side marks its own
        // flag and calls updatePreviewSurfaceReadyState only when the other flag is already set.
        override fun onSurfaceTextureCreated(texture: SurfaceTexture) {
            Log.e("CameraActivity", " onInputSurfaceTextureCreated  ")
            this@CameraActivity.inputSurfaceTexture = texture
            this@CameraActivity.surfaceReady = true
            if (this@CameraActivity.cameraReady) {
                this@CameraActivity.cameraDevice?.updatePreviewSurfaceReadyState(true)
            }
        }

        // Takes each rendered frame. Photo mode turns it into a saved picture and returns. Any
        // other mode forwards it to the recorder only while recordingState is 2.
        override fun processFrame(buffer: ByteBuffer, width: Int, height: Int) {
            val mode = this@CameraActivity.getCameraViewModel().captureModeObservable.value
            if (mode == CaptureMode.Photo) {
                if (this@CameraActivity.savePhotoOnly) {
                    // This requires timerSecondsObservable to hold a value during a burst. At zero
                    // or below, the frame is dropped and stopFaceArAndRecorder is called.
                    if (this@CameraActivity.getCameraViewModel().timerSecondsObservable.value!! <= 0) {
                        stopFaceArAndRecorder(this@CameraActivity)
                        return
                    }
                    // The countdown drops by one per saved frame and is clamped at zero, so 3
                    // becomes 2 and 0 stays 0. The frame is still saved below. The next frame waits
                    // for the drop, so a burst takes no more than its count.
                    runBlocking(Dispatchers.Main) {
                        this@CameraActivity.getCameraViewModel().setTimerSeconds(
                            maxOf(0, (this@CameraActivity.getCameraViewModel().timerSecondsObservable.value ?: 0) - 1)
                        )
                    }
                }
                // Shutter sound defaults to off and the preview screen defaults to on. With no
                // prefs loaded, no sound plays and showPreviewImmediately stays null, so the photo
                // is saved directly.
                val playSound = this@CameraActivity.prefs?.getBoolean("pref_camera_shuttersound_key", false) ?: false
                val showPreviewImmediately = this@CameraActivity.prefs?.getBoolean("pref_camera_and_picture_preview", true)
                if (playSound) {
                    // Dispatchers.Unconfined starts the sound on the calling thread and only moves
                    // elsewhere after the first suspension.
                    this@CameraActivity.lifecycleScope.launch(Dispatchers.Unconfined) {
                        this@CameraActivity.getCameraViewModel().playShutterSound()
                    }
                }
                this@CameraActivity.lifecycleScope.launch(Dispatchers.IO) {
                    // The buffer must hold at least width * height * 4 bytes for ARGB_8888, so
                    // 1280x720 needs 3,686,400 bytes. It is read on the IO thread after
                    // processFrame has returned. The review screen gets the photo's folder, title
                    // and date; without it, and for each photo of a burst, the photo is saved at once.
                    saveCapturedFrame(width, height, buffer, showPreviewImmediately == true && !savePhotoOnly)
                }
                return
            }
            // buffer.array() needs an array-backed buffer; a direct or read-only ByteBuffer throws
            // instead of returning an array.
            val recordingState = AppState.recordingState
            if (recordingState == 2) {
                this@CameraActivity.videoRecorder?.onVideoFrame(buffer.array(), width, height)
            }
        }

        // Clears the texture and surfaceReady; the texture parameter is not used.
        override fun setPreviewTexture(texture: SurfaceTexture?) {
            Log.e("CameraActivity", " onInputSurfaceTextureDestroyed  ")
            this@CameraActivity.inputSurfaceTexture = null
            this@CameraActivity.surfaceReady = false
        }

        // Marks FaceAr as started. Unless the activity is paused, it then tries to start the
        // preview, which goes ahead only if a preview size has already arrived.
        override fun onConverterCreated() {
            Log.e("CameraActivity", " onFaceArStarted  ")
            this@CameraActivity.isFaceArStarted = true
            if (!this@CameraActivity.pendingFlag) {
                this@CameraActivity.startPreviewWhenReady()
            }
        }

        // Clearing this flag keeps later size emissions from starting a preview until FaceAr calls
        // onConverterCreated again.
        override fun onRelease() {
            this@CameraActivity.isFaceArStarted = false
        }
    }
    /**
     * Registered on the recorder in onCreate. Each UI update from it is posted to the main
     * dispatcher through GlobalScope.
     */
    private val recordListener = object : OnRecordListener {
        override fun onRecordError(msg: String) {
            Log.e("CameraActivity", "onRecordError : $msg")
        }

        override fun onRecording(duration: Long) {
            // UI state is updated on the main dispatcher; a post that runs after the recorder
            // stopped is dropped, so it can't bring back the old time.
            GlobalScope.launch(Dispatchers.Main) {
                if (AppState.recordingState != 0) this@CameraActivity.getCameraViewModel().setRecordingDurationMs(duration)
            }
        }

        // Does nothing for a failed recording or when savePhotoOnly is set. On R and above it
        // copies the temporary file into a pending MediaStore row. Below R it either opens the
        // preview screen with the stored ContentValues or lets saveVideo store the file.
        override fun onRecordFinish(success: Boolean, duration: Long, path: String) {
            val showPreviewImmediately = this@CameraActivity.prefs?.getBoolean("pref_camera_and_picture_preview", true)
            if (success && !this@CameraActivity.savePhotoOnly) {
                var pendingUri: Uri? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val resolver = this@CameraActivity.contentResolver
                    val size = this@CameraActivity.previewSize
                    val now = System.currentTimeMillis()
                    // The yyyyMMdd_HHmmssSSS pattern puts year down to millisecond in the name, so
                    // two recordings finished in different milliseconds get different titles.
                    val title = "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(now)
                    val displayName = "$title.mp4"
                    val values = ContentValues(9).apply {
                        put("title", title)
                        put("_display_name", displayName)
                        put("datetaken", now)
                        put("date_modified", now / 1000)
                        put("mime_type", "video/mp4")
                        put("relative_path", "DCIM/Camera/")
                        put("resolution", "${size.point.x}x${size.point.y}")
                        // is_pending 1 keeps the new row hidden from other apps while it is
                        // pending. The row is only finished later, by updateVideoMetadata or by
                        // the preview screen that receives its URI.
                        put("is_pending", 1)
                    }
                    // The row goes into the external_primary volume under DCIM/Camera/, with the
                    // resolution taken from the current previewSize.
                    pendingUri = resolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), values)
                    try {
                        this@CameraActivity.contentResolver.openFileDescriptor(pendingUri!!, "w")?.use { fd ->
                            FileOutputStream(fd.fileDescriptor).use { out ->
                                FileInputStream(this@CameraActivity.videoTempPath).use { input ->
                                    FileUtils.copy(input, out)
                                }
                            }
                        }
                    } catch (ex: IOException) {
                        // A failed copy is logged, the pending row is removed and nothing more is
                        // done with this video.
                        Log.e("CameraActivity", "" + ex.message)
                        pendingUri?.let { resolver.delete(it, null, null) }
                        return
                    }
                    // The preview screen gets the pending row's URI as an extra and the temporary
                    // file path as its data, so it can finish the row itself.
                    if (showPreviewImmediately == true) {
                        val intent = Intent(this@CameraActivity.applicationContext, SaveVideoOrPhotoActivity::class.java).apply {
                            putExtra("video_pendingUri", pendingUri.toString())
                        }
                        // Uri.parse on a plain file path gives a URI with no scheme that holds the
                        // path as is.
                        this@CameraActivity.openPreviewUi(Uri.parse(this@CameraActivity.videoTempPath), true, intent)
                    } else {
                        // Without the preview screen, the metadata update is left to
                        // MediaSaveViewModel, and the UI is told on Main that the recording was
                        // saved.
                        this@CameraActivity.getRecordViewModel().updateVideoMetadata(pendingUri, this@CameraActivity.contentResolver, this@CameraActivity.saveListener)
                        GlobalScope.launch(Dispatchers.Main) {
                            this@CameraActivity.getCameraViewModel().setRecordSaved(true)
                        }
                    }
                } else if (showPreviewImmediately == true) {
                    // The pre-R intent carries name, title, date, duration and size as separate
                    // extras instead of a MediaStore URI.
                    val intent = if (this@CameraActivity.videoValues == null) {
                        Log.e("CameraActivity", " videoIntent mVideoValues == null ")
                        null
                    } else {
                        Intent(this@CameraActivity.applicationContext, SaveVideoOrPhotoActivity::class.java).apply {
                            putExtra("video_display_name", this@CameraActivity.videoValues?.get("_display_name").toString())
                            putExtra("video_title", this@CameraActivity.videoValues?.get("title").toString())
                            putExtra("video_date_taken", this@CameraActivity.videoValues?.getAsLong("datetaken"))
                            putExtra("video_duration", duration)
                            putExtra("video_width", this@CameraActivity.previewSize.point.x)
                            putExtra("video_height", this@CameraActivity.previewSize.point.y)
                        }
                    }
                    if (intent != null) {
                        this@CameraActivity.openPreviewUi(Uri.parse(this@CameraActivity.videoTempPath), true, intent)
                    }
                } else {
                    // With the preview turned off below R, saveVideo gets the temporary path,
                    // duration and ContentValues and does the storing itself.
                    this@CameraActivity.getRecordViewModel().saveVideo(
                        this@CameraActivity.videoTempPath,
                        duration,
                        this@CameraActivity.videoValues,
                        this@CameraActivity.saveListener,
                        this@CameraActivity.contentResolver
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        this@CameraActivity.getCameraViewModel().setRecordSaved(true)
                    }
                }
            }
        }

        // Pause and start only flip recordingPaused on Main. onRecordStart also clears
        // recordingCancelled for the new recording.
        override fun onRecordPaused() {
            GlobalScope.launch(Dispatchers.Main) {
                this@CameraActivity.getCameraViewModel().recordingPaused.value = true
            }
        }

        override fun onRecordStart() {
            this@CameraActivity.recordingCancelled = false
            GlobalScope.launch(Dispatchers.Main) {
                this@CameraActivity.getCameraViewModel().recordingPaused.value = false
            }
        }
    }

    /**
     * These named getters return the same lazily created ViewModel instances as the delegated
     * properties.
     */
    fun getCameraViewModel(): CameraUiViewModel {
        return this.cameraViewModel
    }

    fun getPreviewViewModel(): BeautyParamsViewModel {
        return this.previewViewModel
    }

    fun getRecordViewModel(): MediaSaveViewModel {
        return this.recordViewModel
    }

    /**
     * Setup order matters here: preferences must exist before the recorder's listener reads them,
     * and FaceAr gets its callback before CooCamera is wired to this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Draw the content behind the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // The version check parses glEsVersion as a float. "3.0" gives 3.0 <= 3.0, which shows the
        // toast and returns before any content, camera or recorder is set up; "3.2" passes.
        val configInfo = (getSystemService("activity") as ActivityManager).deviceConfigurationInfo
        if (configInfo.glEsVersion.toFloat() <= 3.0f) {
            Toast.makeText(this, R.string.cooFA_warning_opengl_not_supported_desc, Toast.LENGTH_SHORT).show()
            return
        }
        // AppInitializer returns the component for PrefsDataStoreInitializer, initialising it on
        // first request.
        this.prefs = AppInitializer.getInstance(this.applicationContext).initializeComponent(PrefsDataStoreInitializer::class.java)
        val viewModel = getCameraViewModel()
        // The pool plays at most 5 streams at once on the system stream type, and is stored in the
        // ViewModel before the beep sound loads on IO.
        val soundPool = with(SoundPool.Builder()) {
            setMaxStreams(5)
            setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build())
            build()
        }
        viewModel.soundPool.value = soundPool
        GlobalScope.launch(Dispatchers.IO) {
            viewModel.loadSoundBeep(soundPool, this@CameraActivity)
        }
        // Compose content gets the activity's OnBackPressedDispatcher through BackDispatcherLocal,
        // so composables can register back handlers.
        setContent {
            CompositionLocalProvider(BackDispatcherLocal provides onBackPressedDispatcher) {
                ThemedCameraContent(this@CameraActivity)()
            }
        }
        // The listener set here receives the loaded list in onMediaListUpdated.
        AppUtils.loadAppList(this, "/PhotoAppList.xml")
        AppUtils.setAppListListener(this, this)
        // At startup the photo permission set is always requested, whatever the capture mode. The
        // denial and settings callbacks are separate handler objects.
        this.permissionRequested = permissionHelper.requestPermissions(
            PHOTO_PERMISSIONS,
            onDenied = ShowConsoleErrorOnFailure(this),
            onRequestPermissionsFromSettings = ShowConsoleErrorOnDenied(this)
        )
        // FaceAr is a singleton; it follows this activity's lifecycle and gets it as lifecycle
        // owner.
        val faceAr = FaceAr.getInstance()
        lifecycle.addObserver(faceAr)
        faceAr.lifecycleOwner = this
        // The callback is handed over to FaceAr's handler thread
        val message = faceAr.handler?.obtainMessage(17)
        if (message != null) {
            message.obj = faceArCallback
            message.sendToTarget()
        }
        // One CooCamera is kept per process. A new activity reuses it and overwrites its
        // uiCallback and lifecycleOwner.
        if (CooCamera.instance == null) {
            CooCamera.instance = CooCamera()
        }
        val camera = CooCamera.instance
        camera.uiCallback = cameraCallback
        camera.lifecycleOwner = this
        lifecycle.addObserver(camera.lifecycleObserver)
        previewRenderer = PreviewRendererHolder(this, true)
        // getRecordFormat reads previewSize each time it is called and passes y before x. A
        // 1280x720 preview gives RecordFormat(1, 720, 1280).
        videoRecorder = MediaCodecRecorder(this, object : FormatProvider {
            override fun getRecordFormat(): RecordFormat {
                val point = previewSize.point
                return RecordFormat(1, point.y, point.x)
            }
        })
        videoRecorder!!.setRecordListener(recordListener)
        // CameraStateObserver is bound to this activity's lifecycle, so it only gets capture-state
        // changes while the activity is at least started.
        getCameraViewModel().captureStateObservable.observe(this, CameraStateObserver(this))
    }

    companion object {
        /**
         * requestPermissionsThen picks this set in Photo mode and VIDEO_PERMISSIONS, which adds
         * RECORD_AUDIO, in any other mode.
         */
        @JvmField
        val PHOTO_PERMISSIONS: Array<String> = arrayOf(
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )

        @JvmField
        val VIDEO_PERMISSIONS: Array<String> = arrayOf(
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"
        )

        // Default preview size
        @JvmField
        val DEFAULT_SIZE: SizeUtils = SizeUtils(-1, -1)

        /**
         * Computed once when the class loads, from the public DCIM directory plus "/Camera".
         */
        @JvmField
        val CAMERA_DIR: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera"

        @JvmStatic
        fun stopFaceArAndRecorder(activity: CameraActivity) {
            // Both FaceAr and the recorder are stopped only when AppState.recordingState is 2.
            if (AppState.recordingState == 2) {
                FaceAr.getInstance().stop()
                activity.videoRecorder?.stop()
            }
        }

        /**
         * Moves the capture state to Idle only from Recording or Paused; any other state is left
         * unchanged.
         */
        @JvmStatic
        fun stopRecording(activity: CameraActivity) {
            val state = activity.getCameraViewModel().captureStateObservable.value
            if (state == RecordState.Recording || state == RecordState.Paused) {
                activity.getCameraViewModel().setCaptureState(RecordState.Idle)
            }
        }

        /**
         * Writes the bitmap as a JPEG into the pics folder under CameraMediaUtils.cameraDirPath.
         * If that works, it opens the preview screen with a file URI.
         */
        @JvmStatic
        fun saveBitmapToFile(
            activity: CameraActivity,
            bitmap: Bitmap,
            intent: Intent
        ) {
            // File treats the leading slash in "/pics" as part of a child path. ensureDir runs
            // first, and mkdir then creates only the last folder if it is still missing.
            val outDir = File(CameraMediaUtils.cameraDirPath(activity), "/pics").also {
                CameraMediaUtils.ensureDir(it)
                if (!it.exists()) it.mkdir()
            }

            // The name is the current millisecond count plus ".jpeg".
            val file = File(outDir, "${System.currentTimeMillis()}.jpeg")
            try {
                // JPEG quality is 80. A failed compress or write is logged, the file is removed
                // and the preview screen is not opened.
                FileOutputStream(file).use { fos ->
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) fos.flush()
                    else throw IOException("Failed to compress bitmap")
                }
            } catch (e: IOException) {
                Log.e("UtilTools", "Failed to write bitmap", e)
                file.delete()
                GlobalScope.launch(Dispatchers.Main) {
                    activity.getCameraViewModel().setCountDownRunning(false)
                }
                return
            }
            val path = file.path
            // On success the file path goes to openPreviewUi with isVideo false.
            if (!TextUtils.isEmpty(path)) {
                val uri = Uri.fromFile(File(path))
                activity.openPreviewUi(uri, false, intent)
            } else {
                Log.e("CameraActivity", "createTempPathToPreviewUI failure " +
                        "pathString is null:" + path)
            }
        }

        /**
         * Fills values with title, name, time, type, location and resolution, and returns the path
         * the recording should be written to. The name follows the same VIDEO_yyyyMMdd_HHmmssSSS
         * pattern as above.
         */
        @JvmStatic
        fun createVideoValues(activity: CameraActivity, values: ContentValues): String {
            val now = System.currentTimeMillis()
            val title = "VIDEO_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(now)
            val fileName = "$title.mp4"
            var outPath = CAMERA_DIR + File.separatorChar + fileName

            values.apply {
                put("title", title)
                put("_display_name", fileName)
                put("datetaken", now)
                put("date_modified", now / 1000)
                put("mime_type", "video/mp4")
                // SDK_INT > Q is false on Q itself, so Q and below get the legacy _data column,
                // and R and up get relative_path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    put("relative_path", CAMERA_DIR)
                } else {
                    put("_data", outPath) // legacy path
                }
                put("resolution", "${activity.previewSize.point.x}x${activity.previewSize.point.y}")
            }

            // On R and up the returned path moves into the app's external cache folder, while the
            // ContentValues still point at the camera folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outPath = "${activity.externalCacheDir?.path}${File.separatorChar}$fileName"
            }
            return outPath
        }
    }

    /**
     * Acts for any nonzero recordingState, not only 2: it marks the recording cancelled and
     * cancels the recorder instead of stopping it.
     */
    fun cancelRecordingIfNeeded() {
        if (AppState.recordingState != 0) {
            this.recordingCancelled = true
            FaceAr.getInstance().stop()
            videoRecorder?.cancel()
        }
    }

    /**
     * Returns true only when a timer was running; in that case it stops the timer and sets the
     * seconds to 0. onBackPressed uses the result to decide whether the press was consumed.
     */
    fun cancelPendingTimer(): Boolean {
        val running = this.cameraViewModel.timerRunning.value
        return if (running == true) {
            cameraViewModel.setTimerRunning(false)
            cameraViewModel.setTimerSeconds(0)
            true
        } else {
            false
        }
    }

    /**
     * The dialog cannot be dismissed without a button. Cancel finishes the activity only when
     * finishOnCancel is true. Settings opens this package's app details screen and sets
     * returnedFromSettings, which onResume uses to clear permissionRequested.
     */
    fun showAlertDialog(message: String, finishOnCancel: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.photos_reportabuse_dialog_cancel_button)) { _, _ ->
            if (finishOnCancel) {
                finish()
            }
        }
        builder.setPositiveButton(getString(R.string.fenvaro_settings)) { _, _ ->
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.fromParts("package", permissionHelper.host.packageName, null)
            permissionHelper.host.startActivityForResult(intent, 0)
            returnedFromSettings = true
        }
        builder.create().show()
    }

    /* Match permissions depending on capture mode */
    fun requestPermissionsThen(action: () -> Unit) {
        // The permission set is chosen from the capture mode at call time. The action runs only on
        // grant, and a denial shows the dialog without finishing.
        permissionHelper.requestPermissions(
            if (getCameraViewModel().captureModeObservable.value == CaptureMode.Photo) PHOTO_PERMISSIONS else VIDEO_PERMISSIONS,
            onGranted = { action() },
            onDenied = {
                val message = resources.getString(R.string.fenvaro_msgs_cant_create_console)
                showAlertDialog(message, false)
            }
        )
    }

    /**
     * Stores the delivered list, which may be null, and refreshes the gift state; it always
     * reports the list as handled.
     */
    override fun onMediaListUpdated(list: ArrayList<MediaEntity>?): Boolean {
        AppUtils.setAppList(list)
        AppUtils.updateGift(this)
        return true
    }

    /**
     * Starts or restarts the preview once the camera is ready and FaceAr is running
     */
    fun startPreviewWhenReady() {
        Log.e("CameraActivity", " waitEverythingReady2Preview mIsCameraReady2Preview " + isCameraReady2Preview)
        Log.e("CameraActivity", " waitEverythingReady2Preview mIsFaceArStarted " + isFaceArStarted)
        // Both conditions must hold. onConverterCreated and PreviewSizeCollector each call here,
        // so whichever of them arrives second is the one that starts the preview.
        if (isCameraReady2Preview && isFaceArStarted) {
            /** Start preview **/
            if (isPreviewRestart) {
                val camera = cameraDevice
                if (camera != null) {
                    Log.e("CooCamera", " CameraActivity restartPreview  : ")
                    camera.previewState = 1
                    // With cameraApi 3 and an open session, the restart runs on the calling thread
                    // under camera.lock. Every other case, including a null or closed session,
                    // restarts on a new thread.
                    if (camera.cameraApi == 3) {
                        val session = camera.cameraProxy
                        if (session != null && session.isOpened()) {
                            Log.e("CooCamera", " CameraActivity restartPreview 1 : ")
                            synchronized(camera.lock) {
                                if (CooCamera.instance != null) {
                                    camera.pendingRestart = true
                                    camera.stopPreview(true)
                                    CooCamera.startPreview(camera)
                                }
                            }
                            return
                        }
                    }
                    // previewState has already been set to 1 above before this thread starts, as
                    // it is in the first-start branch.
                    Thread(RestartPreviewRunnable(camera, false)).start()
                }
            } else {
                val camera = cameraDevice
                if (camera != null) {
                    Log.e("CooCamera", " CameraActivity startPreview  withBuffer: false")
                    try {
                        // Waits at most 1000 ms for a preview permit. On timeout the preview is
                        // not started. If the wait is
                        // interrupted, the stack trace is printed and the preview starts anyway
                        // without a permit.
                        if (!camera.previewSemaphore.tryAcquire(1000L, TimeUnit.MILLISECONDS)) {
                            Log.e("CooCamera", " CameraActivity startPreview  withBuffer1 release: ")
                            Log.d("CooCamera", "Time out waiting for startPreview.")
                            return
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // The permit taken above is not released here, and the start itself runs on a
                    // new thread.
                    camera.previewState = 1
                    Thread(StartPreviewRunnable(camera, false)).start()
                }
            }
        }
    }

    /**
     * Does nothing while the capture state is Idle, so onPause and onResume only touch the pause
     * flag during a recording.
     */
    fun setRecordingPaused(isPaused: Boolean) {
        if (getCameraViewModel().captureStateObservable.value != RecordState.Idle) {
            getCameraViewModel().recordingPaused.value = isPaused
        }
    }

    /**
     * Sets the media URI as the intent data and adds three extras. transY is the zoom level cut to
     * an Int, so 2.7 becomes 2. translateState is the exposureCompensationObservable flag, or
     * false when it has no value.
     */
    fun openPreviewUi(uri: Uri, isVideo: Boolean, intent: Intent) {
        val verticalPos = (getCameraViewModel().zoomLevelObservable.value ?: 0f).toInt()
        val isMirrored: Boolean = getCameraViewModel().exposureCompensationObservable.value ?: false
        intent.data = uri
        intent.putExtra("translateState", isMirrored)
        intent.putExtra("transY", verticalPos)
        intent.putExtra("isVideo", isVideo)
        startActivity(intent)
    }

    /**
     * Passes the result on to AppUtils.updateManager when one exists.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val updateManager = AppUtils.updateManager
        updateManager?.onActivityResult(this, requestCode, resultCode)
    }

    public override fun onBackPressed() {
        val state = cameraViewModel.captureStateObservable.value
        // Leaving a non-idle state resets the countdown, cancels the recording, and sets Idle with
        // burst briefly enabled. That back press is then consumed.
        val handled = if (state != RecordState.Idle) {
            cameraViewModel.setFlashMode(0)
            cameraViewModel.setBurstEnabled(true)
            cancelRecordingIfNeeded()
            cameraViewModel.setCaptureState(RecordState.Idle)
            cameraViewModel.setBurstEnabled(false)
            true
        } else {
            // In Idle the press is consumed only if a running timer was cancelled.
            cancelPendingTimer()
        }

        if (handled) return

        val currentState = cameraViewModel.captureStateObservable.value
        val danmakuVisible = cameraViewModel.danmakuVisibleObservable.value
        val screen = cameraViewModel.appScreenObservable.value

        // The app exits only when the state is Idle, the danmaku value is false (null does not
        // count), and the screen is MenuTab.Main. Anything else gets the default back handling.
        if (currentState == RecordState.Idle && danmakuVisible == false && screen == MenuTab.Main) {
            Log.e("CameraActivity", " onBackPressed 1")
            AppUtils.exit(this)
        } else {
            Log.e("CameraActivity", " onBackPressed 2")
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the volume keys are handled, and only when the volume-key preference is on. All
        // other keys keep the default handling.
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) || prefs?.getBoolean("pref_camera_volume_key", false) != true) {
            return super.onKeyDown(keyCode, event)
        }

        // Each press, once permissions are granted, toggles the timer: it starts it if not
        // running, otherwise stops it and zeroes the seconds. This happens only in Idle, and the
        // key counts as handled even when permission is denied.
        requestPermissionsThen {
            if (getCameraViewModel().captureStateObservable.value == RecordState.Idle) {
                val running = getCameraViewModel().timerRunning.value
                if (!(running ?: false)) {
                    getCameraViewModel().setTimerRunning(true)
                } else {
                    getCameraViewModel().setTimerRunning(false)
                    getCameraViewModel().setTimerSeconds(0)
                }
            }
        }

        return true
    }

    /**
     * Marks the activity as paused so FaceAr start-up cannot start the preview, cancels any
     * pending job, and moves an active recording to Paused before setting the pause flag.
     */
    public override fun onPause() {
        super.onPause()
        this.pendingFlag = true
        val job = pendingJob
        if (job != null && job.isActive) {
            job.cancel()
        }
        this.pendingJob = null
        if (cameraViewModel.captureStateObservable.value == RecordState.Recording) {
            cameraViewModel.setCaptureState(RecordState.Paused)
        }
        setRecordingPaused(true)
    }

    /**
     * The settings-return reset runs before super.onResume, so permissionRequested is already
     * false when resume handling begins.
     */
    public override fun onResume() {
        if (returnedFromSettings) {
            returnedFromSettings = false
            permissionRequested = false
        }
        super.onResume()
        if (AppUtils.appList != null) {
            AppUtils.updateGift(this)
        }
        this.pendingFlag = false
        // Each resume resets the picture folder to CAMERA_DIR, reloads the recent URI, and
        // re-enables stabilization, which lets the next preview-size emission start the preview.
        recordViewModel.pictureSaveDir = CAMERA_DIR
        recordViewModel.refreshRecentlyUri()
        setRecordingPaused(false)
        getCameraViewModel().setStabilizationEnabled(true)
        cancelPendingTimer()
    }

    public override fun onStart() {
        super.onStart()
        AppUtils.bindActivity(this)
    }

    /**
     * The recorder and renderer are released right away. Turning off the torch is posted to Main
     * and happens after onDestroy returns.
     */
    public override fun onDestroy() {
        super.onDestroy()
        AppUtils.release()
        videoRecorder?.release()
        previewRenderer?.release()
        GlobalScope.launch(Dispatchers.Main) {
            if (getCameraViewModel().torchEnabled.value == true) {
                getCameraViewModel().setTorchEnabled(false)
            }
        }
    }


    /**
     * Sets burstCount to one less than burstCountObservable's value, so 3 becomes 2. Both the
     * observable and its value must be non-null.
     */
    private fun decrementCounter() {
        val viewModel = getCameraViewModel()
        viewModel.burstCount.value = viewModel.burstCountObservable?.value!! - 1
    }

    private fun setCameraState() {
        previewRenderer?.setMode(3)
    }


    /**
     * Collects preview sizes as "WxH" strings and ignores nulls. "1280x720" splits into 1280 and
     * 720. A string without an x or with non-numbers throws out of emit.
     */
    class PreviewSizeCollector(private val activity: CameraActivity,
                                       private val callbackHandler: CameraCallbackHandler)
        : FlowCollector<String?>{
        override suspend fun emit(value: String?) {
            value?.let {
                updateSizeToPreference(value)
                val sizeStrs = it.split("x")
                val x = sizeStrs[0].toInt()
                val y = sizeStrs[1].toInt()
                val size = SizeUtils(x, y)
                // With stabilization enabled, the size is taken as the preview size and the
                // preview is started or restarted. Otherwise the photo menu preferences are
                // applied and no preview is started.
                if (activity.getCameraViewModel().stabilizationEnabledObservable.value == true) {
                    Log.e("CameraActivity", " onCameraPreviewSizeChanged")
                    activity.isCameraReady2Preview = true
                    var sizeChange = false
                    // The change test compares areas, not shapes. From 1920x1080 to 1280x720 the
                    // area changes, so cameraReady is cleared and the preview restarts. A 1280x720
                    // to 720x1280 swap keeps 921,600 and counts as no change.
                    if (activity.previewSize != DEFAULT_SIZE && activity.previewSize!!.point.x * activity.previewSize!!.point.y - size.point.x * size.point.y != 0) {
                        activity.cameraReady = false
                        activity.previewSize = size
                        sizeChange = true
                    }
                    // The first real size replaces the marker without a restart.
                    if (activity.previewSize == DEFAULT_SIZE) {
                        activity.previewSize = size
                    }
                    activity.isPreviewRestart = sizeChange
                    activity.startPreviewWhenReady()
                } else {
                    callbackHandler.applyPhotoMenuPreferences()
                }
            }
        }

        /**
         * Finds the first size in the saved per-camera list whose aspect ratio matches the emitted
         * one, and stores it under the camera's ratio key. With list 4000x3000,1920x1080,1280x720
         * and emitted 1280x720, 1920x1080 is stored when its ratio matches and 4000x3000's does
         * not.
         */
        private fun updateSizeToPreference(size: String) {
            // 获取选择完毕的分辨率
            activity.prefs?.let {
                var ratioValue: String? = null
                val sizes = size.split("x")
                val point = Point(sizes[0].toInt(), sizes[1].toInt())
                var ratioKey: String? = null
                var cameraContentStr: String? = null
                val ratio = AspectRatio.of(point.x,point.y)
                // Camera id 1 reads the back sizes into ratio key _0, and id 0 reads the front
                // sizes into key _1. Any other id leaves ratioKey null and nothing is saved.
                when (activity.cameraId) {
                    1 -> {
                        ratioKey = "pref_camera_picture_ratio_key_0"
                        cameraContentStr = it.getString("pref_back_picture_sizes_key", null)
                    }
                    0 -> {
                        ratioKey = "pref_camera_picture_ratio_key_1"
                        cameraContentStr = it.getString("pref_front_picture_sizes_key", null)
                    }
                }
                if (ratioKey == null) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraTypeStr is null: ")
                    return
                }
                if (TextUtils.isEmpty(cameraContentStr)) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraContentStr is null: ")
                    return
                }
                val cameraContentArray = cameraContentStr?.split(",")?.toTypedArray()
                if (cameraContentArray == null) {
                    Log.e("CameraActivity", "updateSizeToPreference  cameraContentArray is null: ")
                } else {
                    // 所有满足上述比例的 size
                    val sizeList: MutableList<SizeUtils> = ArrayList()
                    for (sizeStr in cameraContentArray) {
                        // 过滤出相同宽高比的 size
                        if (PictureRatioSettings.parseSize(sizeStr).aspectRatio === ratio) {
                            // contains compares sizes with equals, so repeated entries in the
                            // saved list are added once.
                            if (!sizeList.contains(PictureRatioSettings.parseSize(sizeStr))){
                                sizeList.add(PictureRatioSettings.parseSize(sizeStr))
                            }

                        }
                    }
                    // When no entry matches, ratioValue stays null, the case is logged, and the
                    // preference keeps its old value.
                    if (sizeList.size > 0) {
                        ratioValue = sizeList[0].point.x.toString() + "x" + sizeList[0].point.y
                    }

                    if (!TextUtils.isEmpty(ratioValue)) {
                        it.putString(ratioKey, ratioValue)
                    } else {
                        Log.e("CameraActivity", " updateSizeToPreference onSuccess stateRatioToSide is null")
                    }
                }
            }
                ?: Log.e("CameraActivity", "updateSizeToPreference   preferenceDataStore is null : ")
        }
    }

    /**
     * 相机初始化相关逻辑
     */
    class SurfaceTextureHandler(private val activity: CameraActivity) : TextureView.SurfaceTextureListener {
        /**
         * Wraps the new texture in a Surface for FaceAr to render into, then marks the camera side
         * ready.
         */
        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            Log.e("CameraActivity", " onSurfaceTextureAvailable  ")
            activity.previewRect.set(0, 0, width,  height)
            FaceAr.getInstance().setSurface(Surface(surface))
            activity.cameraReady = true
            if (activity.surfaceReady) {
                activity.cameraDevice?.updatePreviewSurfaceReadyState(true)
            }
        }

        /**
         * After a size change the preview is marked ready again. If FaceAr's texture already
         * exists, the preview-start coroutine is posted and the camera is told the surface is
         * ready.
         */
        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            Log.e(
                "CameraActivity", " onSurfaceTextureSizeChanged  ")
            activity.previewRect.set(0, 0, width,  height)
            activity.cameraReady = true
            if (activity.surfaceReady) {
                // startPreview is a suspend function, so it needs a coroutine; it runs after
                // updatePreviewSurfaceReadyState is called below.
                GlobalScope.launch(Dispatchers.Main) {
                    activity.startPreview()
                }
                activity.cameraDevice?.updatePreviewSurfaceReadyState(true)
            }
        }

        /**
         * Returning true lets the TextureView release the SurfaceTexture. FaceAr loses its surface
         * right away, before the posted stopPreview runs.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Log.e("CameraActivity", " onSurfaceTextureDestroyed  ")
            activity.cameraReady = false
            GlobalScope.launch(Dispatchers.Main) {
                activity.stopPreview()
            }
            FaceAr.getInstance().setSurface(null)
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

    /**
     * Shows the cannot-create toast on click when showToast is true; otherwise the click does
     * nothing.
     */
    private class ToastOnClickListener(
        private val showToast: Boolean,
        private val activity: CameraActivity,
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (showToast) {
                Toast.makeText(
                    activity,
                    R.string.fenvaro_msgs_cant_create_console,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    /**
     * Runs on an IO coroutine. Any exception, such as a buffer too small for the bitmap, is
     * printed and only ends the countdown.
     */
    private fun saveCapturedFrame(
        width: Int,
        height: Int,
        data: ByteBuffer?,
        isOpenCameraAndPicturePreview: Boolean?,
    ) {
        try {
            // copyPixelsFromBuffer reads from the buffer's current position and throws if fewer
            // than width * height * 4 bytes remain.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(data!!)
            val date = System.currentTimeMillis()
            // Name creation is locked on JpegNameGenerator so saves running at the same time on IO
            // threads do not interleave inside it.
            val title: String = synchronized(JpegNameGenerator) {
                JpegNameGenerator.createJpegName(
                    date,
                    false
                )
            }
            val dir =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) CAMERA_DIR else CAMERA_DIR
            // Only an explicit true sends the photo through a JPEG file and the preview screen;
            // false or null saves it through MediaSaveViewModel.
            if (isOpenCameraAndPicturePreview == true) {
                val intent = Intent(applicationContext, SaveVideoOrPhotoActivity::class.java)
                intent.putExtra("photo_date", date)
                intent.putExtra("photo_title", title)
                intent.putExtra("photo_dir", dir)
                saveBitmapToFile(this, bitmap, intent)
            } else {
                val saveViewModel = getRecordViewModel()
                saveViewModel.saveBitmap(bitmap,
                    dir,
                    title,
                    date,
                    null,
                    0,
                    saveListener,
                    contentResolver,
                    "jpeg")
                // Capture flags are reset on Main only on the direct-save path; a failure only ends the
                // countdown.
                GlobalScope.launch(Dispatchers.Main) {
                    resetCaptureFlags()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.Main) {
                getCameraViewModel().setCountDownRunning(false)
            }
        }
    }

    /**
     * Runs on Main after a direct save and turns the countdown on and HDR off.
     */
    private fun resetCaptureFlags() {
        getCameraViewModel().setCountdownEnabled(true)
        getCameraViewModel().setHdrEnabled(false)
    }

    /**
     * Marked suspend but never suspends; it only turns autofocus off in the ViewModel.
     */
    suspend fun stopPreview() {
        getCameraViewModel().apply {
            setAutoFocusEnabled(false)
        }
    }

    /**
     * Flags the surface size change before enabling autofocus; like stopPreview it never suspends.
     */
    suspend fun startPreview() {
        getCameraViewModel().apply {
            setSurfaceSizeChanged(true)
            setAutoFocusEnabled(true)
        }

    }

    /**
     * Stores the surface size as a SizeUtils in cameraState.
     */
    fun updateSurfaceSize(surfaceWidth: Int, surfaceHeight: Int) {
        getCameraViewModel().cameraState.value  = SizeUtils(surfaceWidth, surfaceHeight)
    }

    /**
     * Mirrors the flag into faceDetection.
     */
    fun setUiEnabled(enabled: Boolean) {
        getCameraViewModel().apply {
            faceDetection.value = enabled
        }
    }
}
