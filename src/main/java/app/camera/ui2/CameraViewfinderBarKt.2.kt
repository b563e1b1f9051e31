package app.camera.ui2

import android.app.Activity
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui3.CameraUiViewModel
import app.collage.ClickGuard
import com.fenvaro.lib.cameracompat.preferences.CameraPreference
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

private val IgnoreCameraPreference: (CameraPreference<Any>) -> Unit = {}

private val NoOpAction: () -> Unit = {}
private val NoOpAction3: () -> Unit = {}
private val NoOpAction4: () -> Unit = {}

@Composable
fun ShutterButton(
	modifier: Modifier,
	prefsDataStore: WrapPreferenceDataStore? = null,
	cameraFlashModeState: MutableState<Boolean>,
	onShutterClicked: () -> Unit = NoOpAction,
) {
	val context = LocalContext.current
	// Seeded from the flash state only on first composition; later changes to cameraFlashModeState
	// do not reset it.
	val clickChangeState = remember { mutableStateOf(cameraFlashModeState.value) }
	val guard = ClickGuard
	// The hosting context must be an Activity, or this cast throws.
	val activity = context as Activity
	// The stored system brightness is read before raising it; 125 is used when the setting is
	// absent.
	val originBrightness = Settings.System.getInt(activity.contentResolver, "screen_brightness", 125)
	// Full screen brightness lights the scene while the white flash screen is shown
	guard.setBrightness(255, activity)
	BackHandler {
		delay(300, 0, clickChangeState)
	}
	// Runs on any composition where the local state is false: the shot is taken, the read
	// brightness is restored and the flash state cleared.
	if (clickChangeState.value == false) {
		onShutterClicked()
		guard.setBrightness(originBrightness, activity)
		cameraFlashModeState.value = false
	}
	Box(
		modifier = modifier.background(color = Color(0xffffffff))
	)
}

@Composable
fun CameraSettingsMenu(
	onCameraSwitchClicked: () -> Unit = NoOpAction3,
	onSettingsClicked: () -> Unit = NoOpAction4,
) {
	val uiViewModel: CameraUiViewModel = viewModel()
	val prefsGroup by uiViewModel.prefsGroupObservable.observeAsState()
	// Nothing is drawn until the view model publishes a group, which also lets the !! below hold.
	if (prefsGroup == null) return
	PreferenceGroupItems(
		modifier = Modifier
			.fillMaxWidth()
			.padding(dimensions.settingsMenuPadding),
		itemModifier = Modifier.fillMaxHeight(),
		prefsGroup = prefsGroup!!,
		withTitle = false,
	) {
		when (it.key) {
			"pref_camera_id_key" -> {
				onCameraSwitchClicked()
				uiViewModel.setCameraSwitching(true)
				uiViewModel.setCameraSwitched(true)
			}
			"pref_camera_settings_key" -> onSettingsClicked()
		}
	}
}

@Composable
fun PreferenceGroupItems(
	modifier: Modifier,
	itemModifier: Modifier = Modifier,
	prefsGroup: PreferenceGroup,
	withTitle: Boolean,
	onClick: (CameraPreference<Any>) -> Unit = IgnoreCameraPreference,
) {
	Column(modifier = modifier) {
		// Null entries and disabled preferences are skipped; each shown item takes an equal share
		// of the column height.
		for (index in 0 until prefsGroup.size) {
			prefsGroup[index]?.let {
				if (it.isEnable)
					renderPreferenceItem(
						itemModifier.weight(1f),
						it,
						withTitle,
						PrefPopupComposables.morePrefPopup,
						{ preference -> onClick(preference) }
					)
			}
		}
	}
}
