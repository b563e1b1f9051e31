package app.camera.ui3

import android.app.Application
import android.media.SoundPool
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.startup.AppInitializer
import app.camera.prefs.PictureRatioSettings
import app.camera.ui.CaptureMode
import app.camera.ui.RecordState
import app.camera.ui2.MenuTab
import app.preview.PreviewSize
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import com.fenvaro.lib.cameracompat.SizeUtils
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup
import com.fenvaro.photos.lutres.LutFilter
import androidx.preference.PreferenceDataStore
import kotlinx.coroutines.channels.Channel

/**
 * Camera UI state. Each field is a mutable backing LiveData with a read-only LiveData view. Fields
 * built with MutableLiveData() hold null until they are first set, so observers get nothing before
 * that. Fields built with an argument hold that value from the start.
 */
class CameraUiViewModel(
    application: Application,
) : AndroidViewModel(application) {

    // ─── Preferences / Repository ─────────────────────────────────────────
    internal val prefsRepository: PictureRatioSettings = run {
        // initializeComponent returns the instance androidx.startup already created, so the store
        // is shared with other users of that initializer. The cast throws while the view model is
        // being built if the initializer returns another type.
        val dataStore = (AppInitializer.getInstance(application)
            .initializeComponent(PrefsDataStoreInitializer::class.java)
                as PreferenceDataStore)
        PictureRatioSettings(dataStore, application)
    }

    // ─── Camera Settings ───────────────────────────────────────────────────
    internal val prefsGroup        = MutableLiveData<PreferenceGroup>()

    /** Camera settings / preferences */
    val prefsGroupObservable   : LiveData<PreferenceGroup>        = prefsGroup

    val  cameraState  =   MutableLiveData<SizeUtils>()
    val cameraStateObservable       :  LiveData<SizeUtils>  =  cameraState

    // ─── Capture Mode & State ─────────────────────────────────────────────
    val captureMode  = MutableLiveData(CaptureMode.Photo)
    val captureModeObservable           :  LiveData<CaptureMode>              = captureMode

    private val _captureState     = MutableLiveData(RecordState.Idle)
    val captureStateObservable          :  LiveData<RecordState>              = _captureState

    // ─── Filters ───────────────────────────────────────────────────────────
    private val _selectedIndex    = MutableLiveData<Int>()
    val selectedIndexObservable         : LiveData<Int>                       = _selectedIndex

    private val _lutFilter        = MutableLiveData<LutFilter?>()
    val lutFilterObservable             : LiveData<LutFilter?>                 = _lutFilter

    /** The filter-name banner is shown while this is true. */
    val enabledFlag      = MutableLiveData<Boolean>()
    val enabledFlagObservable           : LiveData<Boolean>                   = enabledFlag

    val adorn            = MutableLiveData<Adorn?>()
    val adornObservable                 : LiveData<Adorn?>                     = adorn

    // ─── Exposure & Zoom ───────────────────────────────────────────────────
    /** The exposure slider is shown while this is true. */
    val exposureCompensation = MutableLiveData<Boolean>()
    val exposureCompensationObservable  : LiveData<Boolean>                     = exposureCompensation

    /** Drag offset of the exposure slider, in px (up is negative). */
    val zoomLevel            = MutableLiveData<Float>()
    val zoomLevelObservable             : LiveData<Float>                     = zoomLevel

    // ─── Grid, Level & Timer ───────────────────────────────────────────────
    val gridEnabled      = MutableLiveData<Boolean>()
    val gridEnabledObservable           : LiveData<Boolean>                   = gridEnabled

    private val _levelEnabled     = MutableLiveData<Boolean>()
    val levelEnabledObservable          : LiveData<Boolean>                   = _levelEnabled

    val timerSeconds     = MutableLiveData<Int>()
    val timerSecondsObservable          : LiveData<Int>                       = timerSeconds

    val burstCount       = MutableLiveData<Int>()
    val burstCountObservable            : LiveData<Int>                       = burstCount

    // ─── HDR & Flash ────────────────────────────────────────────────────────
    private val _hdrEnabled       = MutableLiveData<Boolean>()
    /** True while the self-timer counts down (the top-row settings are disabled meanwhile). */
    val hdrEnabledObservable            : LiveData<Boolean>                   = _hdrEnabled

    /** Seconds left on the self-timer countdown, 0 when none runs. */
    private val _flashMode        = MutableLiveData(0)
    val flashModeObservable             : LiveData<Int>                       = _flashMode

    /**
     * True when the view finder reaches under the bottom controls, which then draw light on a
     * translucent backdrop. Set by the screen's layout.
     */
    val aeLocked                        : MutableLiveData<Boolean>                   = MutableLiveData<Boolean>()

    val aeLockedObservable              : LiveData<Boolean>                   = aeLocked

    // ─── Video Recording & Sound ───────────────────────────────────────────
    val videoRecording   = MutableLiveData<Boolean>()
    val videoRecordingObservable        : LiveData<Boolean>                   = videoRecording

    private val _shutterSound     = MutableLiveData<Boolean>()
    val shutterSoundObservable          : LiveData<Boolean>                   = _shutterSound

    // ─── Preview & Grid Overlay ────────────────────────────────────────────
    private val _previewSize      = MutableLiveData<PreviewSize>()
    val previewSizeObservable           : LiveData<PreviewSize>                     = _previewSize

    private val _gridVisible      = MutableLiveData<Boolean>()
    val gridVisibleObservable           : LiveData<Boolean>                   = _gridVisible

    // ─── Zoom Factor ───────────────────────────────────────────────────────
    val zoomFactor       = MutableLiveData<Float>()
    val zoomFactorObservable            : LiveData<Float>                     = zoomFactor

    /**
     * Written on the main thread by PreferenceGroupUpdate, together with _cameraId, from
     * capabilityFlags.
     */
    internal val  _cameraCapability   =   MutableLiveData<Int>()
    val cameraCapabilityObservable      : LiveData<Int>              =  _cameraCapability

    val torchEnabled = MutableLiveData(false)
    val torchEnabledObservable          : LiveData<Boolean>                   = torchEnabled


    /** The open bottom panel (Main when none). */
    val bottomState = MutableLiveData(MenuTab.Main)
    val appScreenObservable             : LiveData<MenuTab>                   = bottomState

    private val _loading   = MutableLiveData<Boolean>()
    val loadingObservable               : LiveData<Boolean>                     = _loading


    /**
     * PreferenceGroupUpdate sets this to true when the camera reports more than one supported
     * flash mode.
     */
    val busy   = MutableLiveData<Boolean>()

    /** The setting name + value label is shown while this is true. */
    val nightMode   = MutableLiveData<Boolean>()
    val nightModeObservable               : LiveData<Boolean>                      = nightMode



    val filterName   = MutableLiveData<String>()
    val filterNameObservable               : LiveData<String>                      = filterName


    internal val  _cameraId = MutableLiveData<Int>()
    val activeCameraIdObservable               : LiveData<Int>                      = _cameraId


    /** The "saved" toast is due while this is true. */
    private val _countdownEnabled   = MutableLiveData<Boolean>()
    val countdownEnabledObservable               : LiveData<Boolean>                      = _countdownEnabled

    private val _burstEnabled   = MutableLiveData<Boolean>()
    val burstEnabledObservable               : LiveData<Boolean>                      = _burstEnabled


    /** True once the preview runs (enables the camera switch). */
    val faceDetection   = MutableLiveData<Boolean>()
    val faceDetectionObservable               : LiveData<Boolean>                      = faceDetection


    /** True while the preview runs; the shutter is enabled only then. */
    private val _autoFocusEnabled   = MutableLiveData(false)
    val autoFocusEnabledObservable      : LiveData<Boolean>                   = _autoFocusEnabled

    val soundMuted         = MutableLiveData(false)
    val soundMutedObservable            : LiveData<Boolean>                   = soundMuted

    val soundPool = MutableLiveData<SoundPool>()
    val soundPoolObservable: LiveData<SoundPool> = soundPool

    /** Sound ids of the self-timer beeps: the short one (3, 2) and the final one (1). */
    val soundBeepOnce = MutableLiveData<Int>()

    // ============================================================
    //  Setters  (thin wrappers around .value = ...)
    // ============================================================

    fun setSelectedIndex(i: Int)            { _selectedIndex.value = i }
    /**
     * These setters use .value, so they must be called on the main thread; LiveData.setValue
     * throws otherwise.
     */
    fun setVideoRecording(b: Boolean)       { videoRecording.value = b }
    fun setGridVisible(b: Boolean)          { _gridVisible.value = b }
    fun setCountdownEnabled(b: Boolean)     { _countdownEnabled.value = b }
    fun setHdrEnabled(b: Boolean)           { _hdrEnabled.value = b }
    /**
     * No range check is made, so any Int is published as given.
     */
    fun setFlashMode(m: Int)                { _flashMode.value = m }
    /**
     * _stabilizationEnabled is declared further down. This still works because property
     * initializers finish before any method can be called.
     */
    fun setStabilizationEnabled(b: Boolean) { _stabilizationEnabled.value = b }
    /**
     * Passing null is allowed and reaches observers as null.
     */
    fun setLutFilter(f: LutFilter?)        { _lutFilter.value = f }
    fun setTorchEnabled(b: Boolean)         { torchEnabled.value  = b }
    fun setCaptureState(s: RecordState)    {_captureState.value   =  s }
    fun setAutoFocusEnabled(b: Boolean)     { _autoFocusEnabled.value = b }
    fun setBurstEnabled(b: Boolean)         { _burstEnabled.value     = b }
    fun setLoading(b: Boolean)              { _loading.value          = b }

    /**
     * Starts as true, unlike most flags here, which start unset.
     */
    private val _stabilizationEnabled = MutableLiveData(true)
    val stabilizationEnabledObservable: LiveData<Boolean> = _stabilizationEnabled

    private val _exposureIndex = MutableLiveData(0)
    val exposureIndexObservable: LiveData<Int> = _exposureIndex

    val focusIndex = MutableLiveData(0)
    val focusIndexObservable: LiveData<Int> = focusIndex

    fun setSoundMuted(b: Boolean) {
        soundMuted.value = b
    }

    // ─── Camera screen (app.camera.ui2) ────────────────────────────────────
    /** True while a recording runs; the status bar takes the theme colour meanwhile. */
    val started = MutableLiveData<Boolean>()
    /** True while the camera is being switched; the preview is covered meanwhile. */
    val changePreview = MutableLiveData(false)
    val showNavigationScrim = MutableLiveData(false)
    /** A self-timer shot was asked for (volume keys); the screen then runs the timer and shoots. */
    val timerRunning = MutableLiveData<Boolean>()
    /** True while the activity is paused during a recording. */
    val recordingPaused = MutableLiveData<Boolean>()
    val recordPauseSeconds = MutableLiveData<Float>()
    val recordCodecState = MutableLiveData<Boolean>()
    val revertUiState = MutableLiveData<Boolean>()
    private val _videoClickRequest = MutableLiveData(false)
    val videoClickRequest: LiveData<Boolean> = _videoClickRequest
    private val _touchShotRunning = MutableLiveData(false)
    val isTouchShotRunning: LiveData<Boolean> = _touchShotRunning
    /** Intensity shown on the LUT filter slider. */
    val sideValue = MutableLiveData<Float>()
    val exposureStepCount = MutableLiveData<Int>()
    /** Height of the area below the view finder (plus spacing). */
    val viewFinderTop = MutableLiveData<Dp>(0.dp)
    /** Top of the view finder on screen, in px. */
    val bottomBarHeight = MutableLiveData<Int>()
    private val _compactLayout = MutableLiveData(false)
    val compactLayoutObservable: LiveData<Boolean> = _compactLayout
    /** Taps on the view finder, as fractions of its size. */
    val focusEventChannel = Channel<Offset>(Channel.CONFLATED)

    fun setTimerRunning(b: Boolean) { timerRunning.value = b }
    fun setTimerSeconds(s: Int) { timerSeconds.value = s }
    fun setVideoClickRequest(b: Boolean) { _videoClickRequest.value = b }
    fun setTouchShotRunning(b: Boolean) { _touchShotRunning.value = b }
    fun setCompactLayout(b: Boolean) { if (_compactLayout.value != b) _compactLayout.value = b }
    fun setCameraSwitching(b: Boolean) { changePreview.value = b }
    /** The switch was handed to the camera: the cover goes. */
    fun setCameraSwitched(b: Boolean) { if (b) changePreview.value = false }
    /** The torch preference was chosen: the torch follows it. */
    fun saveOrCloseFlashLight(on: Boolean) { setTorchEnabled(on) }
}
