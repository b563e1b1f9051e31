/*
 * Preference listener that takes any CameraPreference and does nothing with it.
 */
package app.camera.ui2

import com.fenvaro.lib.cameracompat.preferences.CameraPreference

private val IgnorePreferenceChange: (CameraPreference<Any>) -> Unit = { _ -> }
