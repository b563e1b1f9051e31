package app.camera.ui2

import android.annotation.SuppressLint
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.lifecycle.viewmodel.compose.viewModel
import app.camera.ui3.CameraUiViewModel

@SuppressLint("RememberReturnType")
@Composable
fun FocusUiAndBrightSliderView(
  modifier: Modifier,
  focusState: FocusController,
  onFocusSingleTap: (Offset) -> Unit = {},
) {
  // The pointerInput block is keyed on Unit and never restarts, so it reads the latest callback
  // through this state instead of the one captured on first composition.
  val onSingleTap by rememberUpdatedState(onFocusSingleTap)

  val cameraUiVM = viewModel<CameraUiViewModel>()
  rememberLiveDataState(
    cameraUiVM.torchEnabledObservable, false
  )

  Column(
    modifier = modifier
      .pointerInput(Unit) {
        // The tap point is scaled by this element's size before both the callback and the channel
        // receive it. trySend never suspends the gesture handler.
        detectTapGestures(
          onTap = {
            val uiPoint =
              it.toFloatNormalized(this.size.width, this.size.height)
            onSingleTap(uiPoint)
            cameraUiVM.focusEventChannel.trySend(uiPoint)
          }
        )
        detectDragGestures { change, _ ->
          change.consumeAllChanges()
        }
      },
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    FocusUi(modifier, focusState)
  }
}
