package app.camera.ui2

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.ui3.BeautyParamsViewModel
import app.camera.ui3.CameraUiViewModel
import app.theme2.Shapes
import ar.selfie.beauty.camera.R

/**
 * Slider for the selected beauty option, with its percentage label and a
 * press-and-hold compare button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BeautySlider(
    uiViewModel: CameraUiViewModel,
    beautyVM: BeautyParamsViewModel,
    selectedOption: BeautyOption?,
    sliderPosition: Float?
) {
    val bottomAreaHeight by uiViewModel.bottomAreaHeight.observeAsState(0.dp)
    val defaultSliderState = remember { mutableStateOf(false) }
    val panelHeight = BeautyDimens.bottomBarHeight + BeautyDimens.tabRowHeight +
            BeautyDimens.itemListHeight + BeautyDimens.panelSpacing

    // The space left below the panel decides the bottom padding and the colour scheme
    var bottomPadding: Dp
    // If the area below the panel is taller than the panel but by less than a slider height, the
    // difference becomes bottom padding. If it is taller by at least a slider height, the
    // dark-text scheme is used with no padding. Example: 20.dp of spare room with a 40.dp slider
    // gives 20.dp padding.
    if (bottomAreaHeight > panelHeight) {
        bottomPadding = bottomAreaHeight - panelHeight
        if (bottomPadding < BeautyDimens.sliderHeight) {
            defaultSliderState.value = false
        } else {
            defaultSliderState.value = true
            bottomPadding = 0.dp
        }
    } else {
        defaultSliderState.value = false
        bottomPadding = 0.dp
    }

    val offsetState = remember { mutableStateOf(0.dp) }
    val positionFracState = remember { mutableStateOf(selectedOption!!.defaultValue) }
    val interactionSource = remember { MutableInteractionSource() }
    val isDragging = interactionSource.collectIsDraggedAsState().value
    // Keyed on isDragging, so each change of drag status starts a new state from the current flag.
    val draggingState = remember(isDragging) { mutableStateOf(isDragging) }
    // Keyed on selectedOption, so switching options sets this back to true.
    val selectState = remember(selectedOption) { mutableStateOf(true) }

    Column(
        modifier = Modifier.padding(start = 11.dp, end = 11.dp, bottom = bottomPadding),
        verticalArrangement = Arrangement.Center
    ) {
        val process = remember { mutableStateOf(0f) }
        val afterInitSlider = remember { mutableStateOf(true) }
        val textColor = if (defaultSliderState.value) Color(0xFF191919) else Color.White

        AnimateSliderLabel(draggingState, afterInitSlider, process, selectState)

        // A fraction of exactly 1f would give 100 % 100 = 0, so it is shown as "100". Otherwise
        // 0.37 shows "37".
        val label = if (positionFracState.value == 1f) {
            "100"
        } else {
            (positionFracState.value * 100 % 100).toInt().toString()
        }
        // The label stays fully opaque while dragging. On the first composition after an option
        // change it also stays opaque and clears selectState. After that it fades with process.
        var alpha = 1f
        if (!draggingState.value) {
            if (selectState.value) {
                selectState.value = false
            } else {
                alpha = process.value
            }
        }
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = offsetState.value + 3.dp),
            color = textColor.copy(alpha = alpha),
            fontSize = 14.sp,
            maxLines = 1
        )

        Row(modifier = Modifier.fillMaxWidth().height(BeautyDimens.sliderHeight)) {
            val value = sliderPosition ?: 0f
            val defaultValue = selectedOption!!.defaultValue
            // Keyed on the two states, so the same lambda instance is passed on recomposition.
            val onThumbMoved = remember(offsetState, positionFracState) {
                { offset: Dp, fraction: Float ->
                    offsetState.value = offset
                    positionFracState.value = fraction
                }
            }
            BeautyValueSlider(
                value = value,
                onValueChange = { beautyVM.updateBeautyValue(it) },
                modifier = Modifier.weight(6f),
                interactionSource = interactionSource,
                color = textColor,
                defaultValue = defaultValue,
                onThumbMoved = onThumbMoved
            )

            // onClick is empty because all input is handled by pointerInteropFilter.
            IconButton(
                onClick = {},
                modifier = Modifier
                    .height(BeautyDimens.sliderHeight)
                    .weight(1f)
                    .pointerInteropFilter { event ->
                        // Tracks whether the compare button is held down
                        when (event.action) {
                            // Returning true on ACTION_DOWN keeps the following UP or CANCEL
                            // events coming to this filter, so isComparing is set only while held.
                            MotionEvent.ACTION_DOWN -> {
                                beautyVM.isComparing = true
                                true
                            }
                            // CANCEL is handled too, so comparing does not stay on when the
                            // gesture is taken away.
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                beautyVM.isComparing = false
                                true
                            }
                            else -> false
                        }
                    }
            ) {
                Image(
                    painter = painterResource(
                        if (defaultSliderState.value) R.mipmap.home_ic_compared_black
                        else R.mipmap.home_ic_compared
                    ),
                    contentDescription = "Comparison of effects",
                    modifier = Modifier.wrapContentSize()
                )
            }
        }
    }
}

@Composable
fun BeautyDialog(
    beautyVM: BeautyParamsViewModel,
    showDialog: MutableState<Boolean>
) {
    AlertDialog(
        modifier = Modifier
            .wrapContentHeight()
            .background(Color(0x0FFFFFFF)),
        shape = Shapes.small,
        backgroundColor = Color.White,
        onDismissRequest = remember(showDialog) { { showDialog.value = false } },
        confirmButton = {
            TextButton(
                onClick = {
                    beautyVM.resetBeauty()
                    showDialog.value = false
                },
                modifier = Modifier,
                content = BeautyDialogContent.confirmLabel
            )
        },
        dismissButton = {
            TextButton(
                onClick = remember(showDialog) { { showDialog.value = false } },
                modifier = Modifier,
                content = BeautyDialogContent.dismissLabel
            )
        },
        title = BeautyDialogContent.title,
        text = BeautyDialogContent.text
    )
}
