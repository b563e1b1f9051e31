package app.camera.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenvaro.camera.fa.data.Adorn
import viewmodel.UiViewModel

/**
 * A composable that reads the state through this is recomposed when the state changes.
 */
fun adornValue(state: State<Adorn>): Adorn = state.value

@Composable
fun AdornItem(
    item: Adorn,
    onAdornClicked: (Adorn) -> Unit = {},
    selectId: MutableState<Long>,
    uiViewModel: UiViewModel
) {
    // selectId is shared state, so setting it on click recomposes every item and moves the frame
    // to the clicked one.
    val isSelected = selectId.value == item.id
    IconButton(
        onClick = {
            onAdornClicked(item)
            uiViewModel.selectedAdorn.update(item)
            selectId.value = item.id
        },
        modifier = Modifier.width(65.dp)
    ) {
        if (isSelected && item.showFrame) {
            // Frame drawn around the selected adorn
            Row(
                modifier = Modifier
                    .size(47.dp)
                    .border(2.dp, Color(0xFFFF4995), RoundedCornerShape(5)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {}
            onAdornClicked(item)
        }
        // IconButton stacks its children, so the thumbnail is drawn on top of the frame Row and
        // centred in the same slot.
        ConstraintLayout {
            AdornThumbnail(item)
        }
    }
}

@Composable
fun BottomStateBar(
    onBottomStateChanged: (MenuTab) -> Unit,
    allBeautyState: Boolean,
    showDialog: MutableState<Boolean>,
    cameraFinderTranslateStates: Boolean
) {
    ConstraintLayout(
        modifier = Modifier
            // Swallows touches so they do not reach the preview below
            .clickable(enabled = false) {}
            .fillMaxWidth()
            .wrapContentHeight()
            .background(if (!cameraFinderTranslateStates) Color.Transparent else Color(0x99000000))
    ) {
        val (stateButton, dialogButton) = createRefs()
        IconButton(
            onClick = { onBottomStateChanged(MenuTab.Filter) },
            modifier = Modifier
                .size(Dimens.bottomButtonSize)
                .padding(start = 20.dp)
                .constrainAs(stateButton) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
                tint = if (cameraFinderTranslateStates) Color.White else Color.Black
            )
        }
        IconButton(
            onClick = { showDialog.value = true },
            modifier = Modifier
                .size(Dimens.bottomButtonSize)
                .padding(end = 20.dp)
                .constrainAs(dialogButton) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            enabled = !allBeautyState
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = when {
                    // Checked first, so a disabled button is always gray whatever the backdrop.
                    allBeautyState -> Color.Gray
                    cameraFinderTranslateStates -> Color.White
                    else -> Color.Black
                }
            )
        }
    }
}
