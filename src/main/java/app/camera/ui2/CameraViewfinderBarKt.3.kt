package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.CameraUiViewModel
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.prefs.CountTimeToggleIconListPreference
import com.fenvaro.camera.fa.prefs.IconCheckablePreference
import com.fenvaro.camera.fa.prefs.IconsPreference
import com.fenvaro.camera.fa.prefs.PopupIconsPreference
import com.fenvaro.camera.fa.prefs.ToggleIconListPreference
import com.fenvaro.lib.cameracompat.preferences.CameraPreference
import com.fenvaro.lib.cameracompat.preferences.CheckablePreference
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

@Composable
fun renderPreferenceItem(
    modifier: Modifier = Modifier,
    preference: CameraPreference<Any>,
    withTitle: Boolean,
    popupContent: @Composable (CameraPreference<Any>, MutableState<Boolean>) -> Unit = { _, _ -> },
    onClick: (CameraPreference<Any>) -> Unit = {}
) {
    // Keyed on the value as well as the preference, so the icon is picked again whenever the value
    // changes, not only when a different preference is passed.
    val iconRes = remember(preference, preference.value) {
        mutableStateOf(
            when (preference) {
                is IconsPreference -> {
                    var default = preference.singleIcon
                    // A valueIndex that is negative or past the end of iconResIds falls back to
                    // singleIcon instead of throwing.
                    if (preference.valueIndex >= 0 && preference.valueIndex < preference.iconResIds.size) {
                        default = preference.iconResIds[preference.valueIndex]
                    }
                    default
                }
                is IconCheckablePreference -> {
                    if (preference.value) {
                        preference.checkedIconRes
                    } else {
                        preference.uncheckedIconRes
                    }
                }
                else -> preference.singleIcon
            }
        )
    }
    val uiViewModel: CameraUiViewModel = viewModel()
    val isHdrOpen = rememberLiveDataState(uiViewModel.hdrEnabledObservable, false)
    val cameraTopMenuBaState = rememberLiveDataState(uiViewModel.videoRecordingObservable, false)
    val captureMode = rememberLiveDataState(uiViewModel.captureModeObservable, CaptureMode.Photo)
    val isFaceDetectionChecked = rememberLiveDataState(uiViewModel.faceDetectionObservable, false)
    val isVideoFrontFlash = remember {
        mutableStateOf(false)
    }

    // Reassigned on every recomposition, so the state always holds the latest result rather than
    // the first one remembered.
    isVideoFrontFlash.value = preference.key == "pref_camera_front_flash_mode_key" && captureMode.value == CaptureMode.Video
    val isOpenFaceDetection = remember {
        mutableStateOf(false)
    }
    // The button is disabled while face detection is unchecked.
    isOpenFaceDetection.value = !isFaceDetectionChecked.value

    // A CompositionLocal created here has no provider, so current always gives its default, white.
    val iconColor = compositionLocalOf { Color.White }.current
    val closeAlpha = if (isHdrOpen.isEnabled()) ContentAlpha.disabled else LocalContentAlpha.current
    var nonPrimaryColorLight = iconColor.copy(alpha = closeAlpha)
    val videoAlpha = if (isHdrOpen.value || isVideoFrontFlash.value || isOpenFaceDetection.value) {
        ContentAlpha.disabled
    } else {
        LocalContentAlpha.current
    }
    val iconCloseColor = Color.Black.copy(alpha = videoAlpha)
    val alpha = if (isHdrOpen.value || isVideoFrontFlash.value || isOpenFaceDetection.value) ContentAlpha.disabled else LocalContentAlpha.current
    // Checked checkable preferences and countdowns other than 0 are tinted Color.e_5. An unchecked
    // checkable keeps the white tint, and every other kind uses black at videoAlpha.
    if (preference is CheckablePreference) {
        if (preference.value) {
            nonPrimaryColorLight = Color.e_5
        }
    } else if (preference is CountTimeToggleIconListPreference) {
        val cd: Int = preference.value.toInt()
        if (cd != 0) {
            nonPrimaryColorLight = Color.e_5
        }
    } else {
        nonPrimaryColorLight = iconCloseColor
    }
    val isPopupShow = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    val resources = context.resources

    fun onButtonClick() {
        // Every other key shares ClickUtil.lastClickTime. That time is updated even when a click
        // is rejected, so rapid taps keep pushing the next accepted tap further out.
        if (preference.key == "pref_camera_id_key") {
            if (ClickUtil.isFastDoubleClick()) {
                return
            }
        } else {
            // Ignore clicks that follow the previous one within the click interval
            val currentTimeMillis = System.currentTimeMillis()
            val elapsed = currentTimeMillis - ClickUtil.lastClickTime
            ClickUtil.lastClickTime = currentTimeMillis
            if (elapsed < ClickUtil.clickInterval) {
                return
            }
        }
        if (preference is ToggleIconListPreference) {
            // Steps to the next entry and wraps to the first. With entryCount 3, index 2 becomes
            // 0.
            preference.setValueIndex(if ((preference.valueIndex + 1) >= preference.entryCount) 0 else preference.valueIndex + 1)
        } else if (preference is IconCheckablePreference) {
            val newChecked: Boolean = !preference.value
            // Persists only when the checked state actually changes.
            if (preference.isChecked != newChecked) {
                preference.isChecked = newChecked
                preference.mValue = newChecked
                preference.persistBoolean(newChecked)
            }
        } else if (preference is PopupIconsPreference) {
            isPopupShow.value = true;
            uiViewModel.setTorchEnabled(true)
        } else if (preference is PreferenceGroup) {
            uiViewModel.setTorchEnabled(true)
            isPopupShow.value = true;
        } else {
            onClick.invoke(preference)
        }
        // Built after the value was changed above, so the label shows the new value.
        val prefValue: Any?

        if (preference is IconCheckablePreference) {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value) resources.getString(R.string.switch_text_on) else resources.getString(R.string.switch_text_off)

        } else if (preference is CountTimeToggleIconListPreference) {
            uiViewModel.setStabilizationEnabled(false)
            // A value of "3" shows as "3" followed by the seconds suffix. "0" shows as off.
            prefValue = if (preference.value == "0") resources.getString(R.string.switch_text_off) else preference.value + resources.getString(R.string.countdown_entryValue_second)

        } else if (preference.key == "pref_camera_flash_mode_key") {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value == "1") resources.getString(R.string.flash_mode_torch) else resources.getString(R.string.switch_text_off)
        } else if (preference.key == "pref_camera_front_flash_mode_key") {
            uiViewModel.setStabilizationEnabled(false)
            prefValue = if (preference.value == "1") resources.getString(R.string.switch_text_on) else resources.getString(R.string.switch_text_off)
        } else {
            uiViewModel.setStabilizationEnabled(true)
            prefValue = preference.value
        }
        // These keys never set filterName or nightMode, so no title/value label is shown for them.
        if (preference.key != "pref_camera_picture_ratio_key" && preference.key != "pref_camera_id_key" && preference.key != "pref_photo_more_key" && preference.key != "pref_camera_settings_key") {
            val stringBuilder: String = preference.title + " " + prefValue
            uiViewModel.filterName.value = stringBuilder
            uiViewModel.nightMode.value = true
        }
    }
    IconButton(
        onClick = { onButtonClick() },
        modifier = modifier,
        enabled = !isHdrOpen.isEnabled() && !isVideoFrontFlash.isEnabled() && !isOpenFaceDetection.isEnabled()
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tinted while not recording or when a title is shown. Otherwise the untinted image is
            // drawn with only the disabled/enabled alpha.
            if (withTitle || !cameraTopMenuBaState.value) {
                Icon(
                    painter = painterResource(id = iconRes.value),
                    contentDescription = preference.title,
                    modifier = Modifier.wrapContentSize(),
                    tint = nonPrimaryColorLight
                )
            } else {
                Image(
                    painter = painterResource(id = iconRes.value),
                    contentDescription = preference.title,
                    modifier = Modifier.wrapContentSize(),
                    alpha = alpha
                )
            }
        }
        // Both popups share isPopupShow, which the click handler sets to true.
        if (preference is PopupIconsPreference) {
            showPopupIcons(preference, isPopupShow)
        } else {
            popupContent(preference, isPopupShow)
        }
    }
}
fun State<Boolean>.isEnabled(): Boolean {
    return value
}
