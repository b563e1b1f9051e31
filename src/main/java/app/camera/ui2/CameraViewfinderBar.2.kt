package app.camera.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.constraintlayout.compose.ConstraintLayout
import app.camera.prefs.WrapPreferenceDataStore
import app.camera.ui.CaptureMode
import app.camera.ui3.CameraUiViewModel
import app.lut.db.LutViewModel
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.photos.lutres.LutFilter
import com.google.accompanist.insets.systemBarsPadding

@Composable
fun CameraBottomPanel(
    bottomState: MenuTab = MenuTab.Main,
    onBottomStateChanged: (MenuTab) -> Unit = { },
    onAdornClicked: (Adorn) -> Unit = { },
    onLutFilterClicked: (LutFilter) -> Unit = { },
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit = { },
    lutViewModel: LutViewModel,
    uiViewModel: CameraUiViewModel,
    changState: Boolean,
    prefsDataStore: WrapPreferenceDataStore?,
    touchShotState: MutableState<Boolean>,
    touchShotOffsetState: MutableState<Offset>,
    isTouchShotState: MutableState<Boolean>,
    onFocusSingleTap: (Offset, Boolean) -> Unit,
    startRadioState: Boolean,
) {
    // Which bottom panel is shown follows the selected tab
    val adornVisible = when (bottomState) {
        MenuTab.Adorn -> true
        else -> false
    }
    val mainVisible = when (bottomState) {
        MenuTab.Main -> true
        else -> false
    }
    val finderVisible = when (bottomState) {
        MenuTab.Finder -> true
        else -> false
    }
    // Keyed on bottomState, so a new holder is created whenever the tab changes; the assignments
    // below keep it in step with the current flags on every recomposition.
    val visibleState = remember(bottomState) {
        BottomPanelVisibleState(adornVisible, mainVisible, finderVisible)
    }
    visibleState.adornVisible.value = adornVisible
    visibleState.mainVisible.value = mainVisible
    visibleState.finderVisible.value = finderVisible

    // Until the LiveData emits, cameraId reads 1 and the capture mode reads Photo.
    val cameraId by uiViewModel.cameraId.observeAsState(1)
    val shutter by uiViewModel.captureMode.observeAsState(CaptureMode.Photo)

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .systemBarsPadding()
    ) {
        // The layer is composed only while touchShotState is true; it receives the same state
        // objects, so changes made inside reach this caller.
        if (touchShotState.value) {
            TouchShotLayer(
                Modifier.fillMaxWidth(),
                prefsDataStore,
                touchShotState,
                touchShotOffsetState,
                isTouchShotState,
                onFocusSingleTap,
                cameraId,
                shutter
            )
        }
        // Each overlay stays out of composition until its LiveData emits true; before that it
        // reads false.
        val filterChangeState = uiViewModel.filterChangeState.observeAsState(false)
        if (filterChangeState.value) {
            FilterChangePanel(Modifier.fillMaxSize(), filterChangeState, lutViewModel, uiViewModel)
        }
        val clickMenuState = uiViewModel.clickMenuState.observeAsState(false)
        if (clickMenuState.value) {
            MenuPanel(Modifier.fillMaxSize(), clickMenuState, uiViewModel)
        }
        val overlayPanelState = uiViewModel.overlayPanelState.observeAsState(false)
        if (overlayPanelState.value) {
            OverlayPanel(uiViewModel)
        }

        // Children placed later are drawn above earlier ones, so the bottom bar and panels sit
        // over the overlays above.
        val (mainRef, panelRef) = createRefs()
        AnimatedVisibility(
            visible = visibleState.mainVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(mainRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            BottomTabBar(bottomState, onBottomStateChanged)
        }
        AnimatedVisibility(
            visible = visibleState.adornVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(panelRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            AdornPanel(bottomState, onBottomStateChanged, onAdornClicked)
        }
        // Shares panelRef with the Adorn panel. Both are pinned to the bottom, and at most one of
        // them is visible at a time.
        AnimatedVisibility(
            visible = visibleState.finderVisible.value,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(panelRef) {
                    bottom.linkTo(parent.bottom)
                },
            enter = expandVertically(),
        ) {
            LutFilterPanel(
                bottomState,
                onBottomStateChanged,
                lutViewModel,
                uiViewModel,
                onLutFilterClicked,
                onSideValueOfSelectLutFilterClicked
            )
        }
    }
}
