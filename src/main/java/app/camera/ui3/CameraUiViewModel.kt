package app.camera.ui3

import android.app.Application
import android.media.SoundPool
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
    private val _exposureCompensation = MutableLiveData<Float>()
    val exposureCompensationObservable  : LiveData<Float>                     = _exposureCompensation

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
     * aeLocked and _aeLocked are separate objects. aeLockedObservable reads _aeLocked, so writes
     * to aeLocked do not reach its observers.
     */
    val aeLocked                        : MutableLiveData<Boolean>                   = MutableLiveData<Boolean>()

    private val _aeLocked         = MutableLiveData<Boolean>()

    val aeLockedObservable              : LiveData<Boolean>                   = _aeLocked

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
}
