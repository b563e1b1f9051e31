/*
 * Shared popup-content lambdas that take a preference and the popup's visibility state. Callers
 * choose one of them by popup type.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvaro.lib.cameracompat.preferences.CameraPreference
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

// Preference 弹窗类型对应的内容组合项集合
object PrefPopupComposables {
    /**
     * 更多设置弹窗内容
     */
    val morePrefPopup: @Composable (CameraPreference<Any>, MutableState<Boolean>) -> Unit = { prefs, isPopupShow ->
        if (prefs.key == "pref_photo_more_key") {
            // Only the preference with this key is cast to PreferenceGroup and shown. Any other
            // key renders nothing.
            showMoreOptions(prefs as PreferenceGroup, isPopupShow)
        }
    }

    /**
     * 空设置弹窗内容，即不执行任何操作
     */
    val noOpPrefContent: @Composable (CameraPreference<Any>, MutableState<Boolean>) -> Unit = { _ ,_ ->
        // no op
    }
}
