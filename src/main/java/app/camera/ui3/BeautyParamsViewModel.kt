/*
 * Holds slider values for four single beauty options plus an automatic strength, each in its own
 * LiveData, and merges every change into one mergedLive signal. setMode picks which option
 * applyIntensity writes; Automatic writes its own value and halves it into the four singles.
 * Observers of mergedLive get only a change ping and must read the individual LiveData for the
 * values.
 */
package app.camera.ui3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.camera.ui2.BeautyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BeautyParamsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts at Automatic, so the first applyIntensity call from init takes the Automatic branch.
     */
    private val modeValue = MutableLiveData<BeautyOption>(BeautyOption.Automatic)
    private val faceSlimValue = MutableLiveData(0.15f)
    private val smoothValue = MutableLiveData(0.15f)
    private val eyeMagnifyValue = MutableLiveData(0.15f)
    private val skinColorValue = MutableLiveData(0.15f)
    private val automaticValue = MutableLiveData(0.3f)

    val modeLive: LiveData<BeautyOption> = modeValue
    val faceSlimLive: LiveData<Float> = faceSlimValue
    val smoothLive: LiveData<Float> = smoothValue
    val eyeMagnifyLive: LiveData<Float> = eyeMagnifyValue
    val skinColorLive: LiveData<Float> = skinColorValue
    val automaticLive: LiveData<Float> = automaticValue

    val mergedParams = MediatorLiveData<Float>()
    val mergedLive: LiveData<Float> = mergedParams

    /** True while the compare button is held: the engine then gets no beauty effect. */
    var pendingUpdate = false

    init {
        // Every source, the mode included, triggers the same merge ping.
        mergedParams.addSource(faceSlimLive) { scheduleMerge() }
        mergedParams.addSource(smoothLive) { scheduleMerge() }
        mergedParams.addSource(eyeMagnifyLive) { scheduleMerge() }
        mergedParams.addSource(skinColorLive) { scheduleMerge() }
        mergedParams.addSource(automaticValue) { scheduleMerge() }
        mergedParams.addSource(modeLive) { scheduleMerge() }
        // Runs on the main thread, where LiveData.setValue must be called; with mode Automatic,
        // 0.3 gives automatic 0.3 and each single 0.15, matching their initial values.
        viewModelScope.launch(Dispatchers.Main) { applyIntensity(0.3f) }
    }

    /** Picks the option that applyIntensity writes. */
    fun setMode(option: BeautyOption) {
        modeValue.value = option
    }

    /**
     * Sets 0f each time; setValue notifies observers even when the stored value is unchanged, so
     * they learn that something changed, not what.
     */
    private fun scheduleMerge() {
        mergedParams.value = 0f
    }

    fun applyIntensity(value: Float) {
        // A null mode or any other option falls through to else and changes nothing. Example in
        // Automatic: 0.6 sets automatic to 0.6 and each single to 0.3.
        when (modeValue.value) {
            BeautyOption.FaceSlim -> faceSlimValue.value = value
            BeautyOption.Smooth -> smoothValue.value = value
            BeautyOption.EyeMagnify -> eyeMagnifyValue.value = value
            BeautyOption.SkinColor -> skinColorValue.value = value
            BeautyOption.Automatic -> {
                // Automatic mode also drives the four single options at half strength
                automaticValue.value = value
                faceSlimValue.value = value * 0.5f
                smoothValue.value = value * 0.5f
                eyeMagnifyValue.value = value * 0.5f
                skinColorValue.value = value * 0.5f
            }
            else -> {}
        }
    }

    fun resetDefaults() {
        // Restores the initial values without touching the mode; each assignment fires its own
        // merge ping, five in all.
        faceSlimValue.value = 0.15f
        smoothValue.value = 0.15f
        eyeMagnifyValue.value = 0.15f
        skinColorValue.value = 0.15f
        automaticValue.value = 0.3f
    }
}
