/*
 * Loads a camera's preference group, publishes it with the camera's capability flags and id on the
 * main thread, then sets the device flash mode from the stored flash preference when every
 * dependency is present. Because run awaits the first main-thread block, the later reads of
 * prefsGroup see the new group.
 */
package app.camera.ui3

import android.util.Log
import app.camera.prefs.WrapPreferenceDataStore
import com.fenvaro.lib.cameracompat.CameraCapabilities
import com.fenvaro.lib.cameracompat.CooCamera
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PreferenceGroupUpdate(
    private val viewModel: CameraUiViewModel,
    private val preferenceRes: Int,
    private val cameraId: Int,
    private val capabilities: CameraCapabilities?,
    private val cooCamera: CooCamera?,
    private val prefsDataStore: WrapPreferenceDataStore?
) {

   suspend  fun run() {
        // This call runs on the caller's dispatcher. Only the steps that set LiveData values
        // switch to Main.
        val group = viewModel.prefsRepository.getPreferenceGroup(
            preferenceRes,
            cameraId,
            capabilities
        )
        withContext(Dispatchers.Main) {
            viewModel.prefsGroup.value = group
            // capabilities must be non-null here. Otherwise the !! throws NullPointerException
            // before the later null check is reached.
            val cap = capabilities!!.capabilityFlags
            viewModel._cameraCapability.value = cap
            viewModel._cameraId.value = cameraId
        }

        val pref = viewModel.prefsGroup
        val caps = capabilities
        val camera = cooCamera
        val store = prefsDataStore
        val publishedGroup = pref.value



        if (publishedGroup != null && caps != null && camera != null && store != null) {
            // A mode list holding only one entry gives size 1 and so false.
            val flashSupported = caps.supportedFlashModes.size > 1
            GlobalScope.launch(Dispatchers.Main) {
                viewModel.busy.value = flashSupported

            }
            val frontFlashPref = publishedGroup.findPreference("pref_camera_front_flash_mode_key")
            val backFlashPref = publishedGroup.findPreference("pref_camera_flash_mode_key")
            // Index into the flash mode table below; -1 falls back to OFF
            val flashModeIndex = if (frontFlashPref != null) {
                if(!store.getString("pref_camera_front_flash_mode_key", "0")!!.contains("0") ) -1 else 2
            } else if (backFlashPref != null) {
                // A stored value counts as off when it contains "0" anywhere, so "10" gives 2
                // (OFF) while "1" gives 4 (TORCH).
                if (!store.getString("pref_camera_flash_mode_key", "0")!!.contains("0")) 4 else 2
            } else {
                -1
            }
            // With no camera device, nothing is applied or sent.
            camera.getCameraDevice()?.let {
                if (flashSupported) {

                    it.flashMode = when (flashModeIndex) {
                        0 -> CameraCapabilities.FlashMode.NO_FLASH
                        1 -> CameraCapabilities.FlashMode.AUTO
                        2 -> CameraCapabilities.FlashMode.OFF
                        3 -> CameraCapabilities.FlashMode.ON
                        4 -> CameraCapabilities.FlashMode.TORCH
                        5 -> CameraCapabilities.FlashMode.RED_EYE
                        else -> CameraCapabilities.FlashMode.OFF
                    }
                    Log.e(  "CooCamera"," CameraActivity applyCameraParameters  : " )

                    camera.cameraProxy?.sendRequest(it,true)

                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Setting the same value again still notifies observers, so they re-read the group
                // after the flash change.
                viewModel.prefsGroup.value = viewModel.prefsGroup.value
            }
        }
    }
}
