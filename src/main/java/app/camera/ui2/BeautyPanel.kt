/*
 * Builds the beauty panel from two view models: the camera UI model decides whether the panel is
 * drawn translucent over the finder or opaque white, and the beauty model supplies the chosen
 * option and each option's strength. Tapping an option makes it the mode, which recomposes the
 * slider and the highlight. The reset button only opens a dialog, whose visibility lives in local
 * state, and it stays disabled while nothing differs from the defaults. Leaving the panel goes
 * through onBottomStateChanged.
 */
package app.camera.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.BeautyParamsViewModel
import app.camera.ui3.CameraUiViewModel

/**
 * The beauty panel opened from the bottom bar: the strength slider of the chosen option, the
 * options (automatic, face slim, smooth, big eyes, skin tone), and the bar with back and reset.
 */
@Composable
fun BeautyPanel(onBottomStateChanged: (MenuTab) -> Unit) {
    // viewModel() with no key returns the instance scoped to the current ViewModelStoreOwner, so
    // other composables under the same owner share these models.
    val uiViewModel: CameraUiViewModel = viewModel()
    val beautyVM: BeautyParamsViewModel = viewModel()
    val cameraFinderTranslateStates by uiViewModel.aeLockedObservable.observeAsState(false)
    // Automatic is shown as selected until modeLive emits.
    val selectedOption by beautyVM.modeLive.observeAsState(BeautyOption.Automatic)
    // Each option's LiveData is observed as State without an initial value, so it reads null until
    // the first emission; the slider reads the selected option's entry.
    val values = mapOf(
        BeautyOption.Automatic to beautyVM.automaticLive.observeAsState(),
        BeautyOption.FaceSlim to beautyVM.faceSlimLive.observeAsState(),
        BeautyOption.Smooth to beautyVM.smoothLive.observeAsState(),
        BeautyOption.EyeMagnify to beautyVM.eyeMagnifyLive.observeAsState(),
        BeautyOption.SkinColor to beautyVM.skinColorLive.observeAsState(),
    )
    // Nothing to reset while every option holds its default.
    val allBeautyState = values.all { (option, value) -> (value.value ?: option.defaultValue) == option.defaultValue }
    // Kept across recompositions only; BeautyDialog is handed this same state object.
    val showDialog = remember { mutableStateOf(false) }
    // Dark text on the white background, white text on the translucent dark one; the selected
    // option overrides either with pink.
    val textColor = if (cameraFinderTranslateStates) Color.White else Color(0xFF191919)
    Column(modifier = Modifier.fillMaxWidth()) {
        // The slider sits over the view finder, above the panel.
        BeautySlider(uiViewModel, beautyVM, selectedOption, values[selectedOption]?.value)
        // 0x99000000 is black at 153/255, about 60% alpha, over the view finder.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = false) {}
                .background(if (cameraFinderTranslateStates) Color(0x99000000) else Color.White)
        ) {
            // The back button, one column per option and the reset button, spread evenly across a
            // row of BeautyDimens.itemListHeight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(BeautyDimens.itemListHeight),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = MainBottomStateSelector(onBottomStateChanged)) {
                    BeautyDownIconContent(cameraFinderTranslateStates)()
                }
                // values() keeps declaration order, so the options appear in the order the enum
                // declares them.
                BeautyOption.values().forEach { option ->
                    val selected = option == selectedOption
                    Column(
                        modifier = Modifier.clickable { beautyVM.setMode(option) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The selected option gets a 2 dp pink ring in the 44 dp box around its 36
                        // dp icon; the others get a transparent ring, so no size shifts when the
                        // selection moves.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .border(2.dp, if (selected) Color(0xFFFE52AA) else Color.Transparent, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(option.icon),
                                contentDescription = option.contentDescription,
                                modifier = Modifier.size(36.dp)
                            )
                        }
                        Text(
                            text = stringResource(option.titleId),
                            color = if (selected) Color(0xFFFE52AA) else textColor,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
                // Disabled while every option is at its default; otherwise it opens the
                // confirmation dialog rather than resetting at once.
                IconButton(onClick = { showDialog.value = true }, enabled = !allBeautyState) {
                    BeautyRecoverIcon(cameraFinderTranslateStates, allBeautyState)()
                }
            }
            BottomStateBar(onBottomStateChanged, allBeautyState, showDialog, cameraFinderTranslateStates)
        }
    }
    // The dialog is composed only while the flag is set, so clearing showDialog removes it.
    if (showDialog.value) {
        BeautyDialog(beautyVM, showDialog)
    }
}
