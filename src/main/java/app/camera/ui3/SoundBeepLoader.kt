/*
 * Loads two raw sounds into the given SoundPool and publishes their sound IDs to the view model's
 * LiveData on the main thread.
 */
package app.camera.ui3

import android.content.Context
import android.media.SoundPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CameraUiViewModel.loadSoundBeep(
    soundPool: SoundPool?,
    context: Context
) {
    // Throws if soundPool is null.
    val shortBeepId = soundPool!!.load(context, ar.selfie.beauty.camera.R.raw.bbg, 1)
    val finalBeepId = soundPool.load(context, ar.selfie.beauty.camera.R.raw.count, 1)
    withContext(Dispatchers.Main) {
        soundBeepOnce.value = shortBeepId
        this@loadSoundBeep.focusIndex.value = finalBeepId
    }
}
