package app.camera.ui3

import android.app.Application
import android.media.MediaActionSound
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

    val  _cameraState  =   MutableLiveData<SizeUtils>()
    val cameraStateObservable       :  LiveData<SizeUtils>  =  _cameraState

    // ─── Capture Mode & State ─────────────────────────────────────────────
    private val _captureMode  = MutableLiveData(CaptureMode.Photo)
    val captureModeObservable           :  LiveData<CaptureMode>              = _captureMode

    private val _captureState     = MutableLiveData(RecordState.Idle)
    val captureStateObservable          :  LiveData<RecordState>              = _captureState

    // ─── Filters ───────────────────────────────────────────────────────────
    private val _selectedIndex    = MutableLiveData<Int>()
    val selectedIndexObservable         : LiveData<Int>                       = _selectedIndex

    private val _lutFilter        = MutableLiveData<LutFilter>()
    val lutFilterObservable             : LiveData<LutFilter>                 = _lutFilter

    private val _enabledFlag      = MutableLiveData<Boolean>()
    val enabledFlagObservable           : LiveData<Boolean>                   = _enabledFlag

    private val _adorn            = MutableLiveData<Adorn>()
    val adornObservable                 : LiveData<Adorn>                     = _adorn

    // ─── Exposure & Zoom ───────────────────────────────────────────────────
    private val _exposureCompensation = MutableLiveData<Boolean>()
    val exposureCompensationObservable  : LiveData<Boolean>                     = _exposureCompensation

    private val _zoomLevel            = MutableLiveData<Float>()
    val zoomLevelObservable             : LiveData<Float>                     = _zoomLevel

    // ─── Grid, Level & Timer ───────────────────────────────────────────────
    private val _gridEnabled      = MutableLiveData<Boolean>()
    val gridEnabledObservable           : LiveData<Boolean>                   = _gridEnabled

    private val _levelEnabled     = MutableLiveData<Boolean>()
    val levelEnabledObservable          : LiveData<Boolean>                   = _levelEnabled

    private val _timerSeconds     = MutableLiveData<Int>()
    val timerSecondsObservable          : LiveData<Int>                       = _timerSeconds

    private val _burstCount       = MutableLiveData<Int>()
    val burstCountObservable            : LiveData<Int>                       = _burstCount

    // ─── HDR & Flash ────────────────────────────────────────────────────────
    private val _hdrEnabled       = MutableLiveData<Boolean>()
    /** HDR toggle state */
    val hdrEnabledObservable            : LiveData<Boolean>                   = _hdrEnabled

    private val _flashMode        = MutableLiveData(0)
    val flashModeObservable             : LiveData<Int>                       = _flashMode

    /**
     * True when the view finder reaches under the bottom controls, which then draw light on a
     * translucent backdrop. Set by the screen's layout; aeLockedObservable reads it.
     */
    val aeLocked                        : MutableLiveData<Boolean>                   = MutableLiveData<Boolean>()

    private val _aeLocked         = MutableLiveData<Boolean>()

    val aeLockedObservable              : LiveData<Boolean>                   = aeLocked

    // ─── Video Recording & Sound ───────────────────────────────────────────
    private val _videoRecording   = MutableLiveData<Boolean>()
    val videoRecordingObservable        : LiveData<Boolean>                   = _videoRecording

    private val _shutterSound     = MutableLiveData<Boolean>()
    val shutterSoundObservable          : LiveData<Boolean>                   = _shutterSound

    // ─── Preview & Grid Overlay ────────────────────────────────────────────
    private val _previewSize      = MutableLiveData<PreviewSize>()
    val previewSizeObservable           : LiveData<PreviewSize>                     = _previewSize

    private val _gridVisible      = MutableLiveData<Boolean>()
    val gridVisibleObservable           : LiveData<Boolean>                   = _gridVisible

    // ─── Zoom Factor ───────────────────────────────────────────────────────
    private val _zoomFactor       = MutableLiveData<Float>()
    val zoomFactorObservable            : LiveData<Float>                     = _zoomFactor

    /**
     * Written on the main thread by PreferenceGroupUpdate, together with _cameraId, from
     * capabilityFlags.
     */
    internal val  _cameraCapability   =   MutableLiveData<Int>()
    val cameraCapabilityObservable      : LiveData<Int>              =  _cameraCapability

    private val _torchEnabled = MutableLiveData(false)
    val torchEnabledObservable          : LiveData<Boolean>                   = _torchEnabled


    private val _appScreen = MutableLiveData(MenuTab.Main)
    val appScreenObservable             : LiveData<MenuTab>                   = _appScreen

    private val _loading   = MutableLiveData<Boolean>()
    val loadingObservable               : LiveData<Boolean>                     = _loading


    /**
     * PreferenceGroupUpdate sets this to true when the camera reports more than one supported
     * flash mode.
     */
    val busy   = MutableLiveData<Boolean>()

    private val _nightMode   = MutableLiveData<Boolean>()
    val nightModeObservable               : LiveData<Boolean>                      = _nightMode



    private val _filterName   = MutableLiveData<String>()
    val filterNameObservable               : LiveData<String>                      = _filterName


    internal val  _cameraId = MutableLiveData<Int>()
    val activeCameraIdObservable               : LiveData<Int>                      = _cameraId


    private val _countdownEnabled   = MutableLiveData<Boolean>()
    val countdownEnabledObservable               : LiveData<Boolean>                      = _countdownEnabled

    private val _burstEnabled   = MutableLiveData<Boolean>()
    val burstEnabledObservable               : LiveData<Boolean>                      = _burstEnabled


    private val _faceDetection   = MutableLiveData<Boolean>()
    val faceDetectionObservable               : LiveData<Boolean>                      = _faceDetection


    private val _autoFocusEnabled   = MutableLiveData(false)
    val autoFocusEnabledObservable      : LiveData<Boolean>                   = _autoFocusEnabled

    private val _soundMuted         = MutableLiveData(false)
    val soundMutedObservable            : LiveData<Boolean>                   = _soundMuted

    private val _soundPool = MutableLiveData<SoundPool>()
    val soundPoolObservable: LiveData<SoundPool> = _soundPool

    // ============================================================
    //  Setters  (thin wrappers around .value = ...)
    // ============================================================

    fun setSelectedIndex(i: Int)            { _selectedIndex.value = i }
    /**
     * These setters use .value, so they must be called on the main thread; LiveData.setValue
     * throws otherwise.
     */
    fun setVideoRecording(b: Boolean)       { _videoRecording.value = b }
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
    fun setTorchEnabled(b: Boolean)         { _torchEnabled.value  = b }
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

    private val _focusIndex = MutableLiveData(0)
    val focusIndexObservable: LiveData<Int> = _focusIndex

    fun setSoundMuted(b: Boolean) {
        _soundMuted.value = b
    }

    // ─── Under the names their callers use ────────────────────────────────
    val cameraState: MutableLiveData<SizeUtils> get() = _cameraState
    val captureMode: MutableLiveData<CaptureMode> get() = _captureMode
    /** The filter-name banner is shown while this is true. */
    val enabledFlag: MutableLiveData<Boolean> get() = _enabledFlag
    val adorn: MutableLiveData<Adorn> get() = _adorn
    /** The exposure slider is shown while this is true. */
    val exposureCompensation: MutableLiveData<Boolean> get() = _exposureCompensation
    /** Drag offset of the exposure slider, in px (up is negative). */
    val zoomLevel: MutableLiveData<Float> get() = _zoomLevel
    val gridEnabled: MutableLiveData<Boolean> get() = _gridEnabled
    val timerSeconds: MutableLiveData<Int> get() = _timerSeconds
    val burstCount: MutableLiveData<Int> get() = _burstCount
    val videoRecording: MutableLiveData<Boolean> get() = _videoRecording
    val zoomFactor: MutableLiveData<Float> get() = _zoomFactor
    val torchEnabled: MutableLiveData<Boolean> get() = _torchEnabled
    /** The open bottom panel (Main when none). */
    val bottomState: MutableLiveData<MenuTab> get() = _appScreen
    /** The setting name + value label is shown while this is true. */
    val nightMode: MutableLiveData<Boolean> get() = _nightMode
    val filterName: MutableLiveData<String> get() = _filterName
    /** True once the preview runs (enables the camera switch). */
    val faceDetection: MutableLiveData<Boolean> get() = _faceDetection
    val soundMuted: MutableLiveData<Boolean> get() = _soundMuted
    val soundPool: MutableLiveData<SoundPool> get() = _soundPool
    /** Sound id of the self-timer's final beep (on 1). */
    val focusIndex: MutableLiveData<Int> get() = _focusIndex

    // ─── Camera screen state ───────────────────────────────────────────────
    /** Sound id of the self-timer's short beep (on 3 and 2). */
    val soundBeepOnce = MutableLiveData<Int>()
    /** True while a recording runs; the status bar takes the theme colour meanwhile. */
    @JvmField val started = MutableLiveData<Boolean>()
    /** True while the camera is being switched; the preview is covered meanwhile. */
    val changePreview = MutableLiveData(false)
    val showNavigationScrim = MutableLiveData(false)
    /** A self-timer shot was asked for (volume keys, touch shot); the screen then runs the timer and shoots. */
    val timerRunning = MutableLiveData<Boolean>()
    /** True while the activity is paused during a recording. */
    val recordingPaused = MutableLiveData<Boolean>()
    val recordPauseSeconds = MutableLiveData<Float>()
    val recordCodecState = MutableLiveData<Boolean>()
    val revertUiState = MutableLiveData<Boolean>()
    private val _videoClickRequest = MutableLiveData(false)
    val videoClickRequest: LiveData<Boolean> = _videoClickRequest
    val isTouchShotRunning: LiveData<Boolean> get() = timerRunning
    /** Intensity shown on the LUT filter slider. */
    val sideValue = MutableLiveData<Float>()
    val exposureStepCount = MutableLiveData<Int>()
    /** Height of the area below the view finder (plus spacing). */
    val viewFinderTop = MutableLiveData<Dp>(0.dp)
    /** Top of the view finder on screen, in px. */
    val bottomBarHeight = MutableLiveData<Int>()
    private val _compactLayout = MutableLiveData(false)
    val compactLayoutObservable: LiveData<Boolean> = _compactLayout
    /** Taps on the view finder. */
    val focusEventChannel = Channel<Offset>(Channel.CONFLATED)

    fun setTimerRunning(b: Boolean) { timerRunning.value = b }
    fun setTimerSeconds(s: Int) { _timerSeconds.value = s }
    fun setVideoClickRequest(b: Boolean) { _videoClickRequest.value = b }
    fun setTouchShotRunning(b: Boolean) = setTimerRunning(b)
    fun setCompactLayout(b: Boolean) { if (_compactLayout.value != b) _compactLayout.value = b }
    fun setCameraSwitching(b: Boolean) { changePreview.value = b }
    /** The switch was handed to the camera: the cover goes. */
    fun setCameraSwitched(b: Boolean) { if (b) changePreview.value = false }
    /** The torch preference was chosen: the torch follows it. */
    fun saveOrCloseFlashLight(on: Boolean) { setTorchEnabled(on) }
    /** Shows (true) or hides the exposure slider. */
    fun setSelectedIndex(b: Boolean) { _exposureCompensation.value = b }

    // ─── The same values under the names the camera screen reads them by ──
    val startRadio: LiveData<Boolean> get() = started
    val beepSoundId: LiveData<Int> get() = soundBeepOnce
    val finalBeepSoundId: LiveData<Int> get() = focusIndex
    val bottomVisibleState: LiveData<MenuTab> get() = _appScreen
    val recordingState: LiveData<RecordState> get() = captureStateObservable
    val recordingUiState: LiveData<RecordState> get() = captureStateObservable
    val modeUiState: LiveData<CaptureMode> get() = captureModeObservable
    val takePhotoShotMode: LiveData<Boolean> get() = timerRunning
    /** Seconds left on the self-timer countdown (flashMode carries them), 0 when none runs. */
    val countDownTime: LiveData<Int> get() = flashModeObservable
    val countDownTimerValue: LiveData<Int> get() = flashModeObservable
    /** True while the self-timer counts down (hdrEnabled carries it). */
    val countDownTimerState: LiveData<Boolean> get() = hdrEnabledObservable
    val ratio: LiveData<SizeUtils> get() = cameraStateObservable
    /** The camera the flash panel decides the screen flash for. */
    val flashMode: LiveData<Int> get() = activeCameraIdObservable
    val cameraId: LiveData<Int> get() = activeCameraIdObservable
    val cameraFinderTranslateState: LiveData<Boolean> get() = aeLockedObservable
    val setCaptureLoading: LiveData<Boolean> get() = aeLockedObservable
    val aeLockedState: MutableLiveData<Boolean> get() = aeLocked
    /** The shutter is enabled while the preview runs. */
    val shutterEnableState: LiveData<Boolean> get() = autoFocusEnabledObservable
    val recordingTimerUiState: LiveData<Int> get() = selectedIndexObservable
    val lifeCycleState: LiveData<Boolean> get() = recordingPaused
    val filterChangeState: LiveData<Boolean> get() = enabledFlagObservable
    val clickMenuState: LiveData<Boolean> get() = nightModeObservable
    /** The "saved" toast is due while this is true. */
    val overlayPanelState: LiveData<Boolean> get() = countdownEnabledObservable
    val selectedLutFilter: LiveData<LutFilter> get() = lutFilterObservable
    val bottomAreaHeight: LiveData<Dp> get() = viewFinderTop
    val bottomPanelHeight: LiveData<Dp> get() = viewFinderTop
    val sideValueInput: MutableLiveData<Float> get() = sideValue

    fun setRecordingState(s: RecordState) = setCaptureState(s)
    fun setRecordingTime(ms: Int) = setSelectedIndex(ms)
    fun setVideoState(b: Boolean) = setVideoClickRequest(b)
    fun setCountDownRunning(b: Boolean) = setHdrEnabled(b)
    fun setCountDownTime(s: Int) = setFlashMode(s)
    fun selectLutFilter(f: LutFilter?) = setLutFilter(f)

    // ─── For the activity ────────────────────────────────────────────────────
    /** The recorder keeps running into Idle only while this is true. */
    @JvmField val audioEnabled = MutableLiveData<Boolean>()
    /** True while a danmaku overlay is shown over the screen (back closes it, not the app); no screen shows one, so it
     *  stays false. The settings popups are not it: they take the back key themselves. */
    val danmakuVisibleObservable: LiveData<Boolean> = MutableLiveData(false)
    /** The preview surface is (re)sized and running: the camera switch becomes usable. */
    fun setSurfaceSizeChanged(b: Boolean) { _faceDetection.value = b }
    /** Length of the recording so far, shown by the bottom bar's timer. */
    fun setRecordingDurationMs(ms: Long) { _selectedIndex.value = ms.toInt() }
    /** A recording was saved: the screen says so. */
    fun setRecordSaved(b: Boolean) = setCountdownEnabled(b)
    /** The camera's shutter click, for photos taken with the shutter sound on. */
    fun playShutterSound() { (actionSound ?: MediaActionSound().also { actionSound = it }).play(MediaActionSound.SHUTTER_CLICK) }
    private var actionSound: MediaActionSound? = null
    override fun onCleared() { actionSound?.release(); actionSound = null; super.onCleared() }
}
