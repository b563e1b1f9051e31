package app.camera.ui3

fun CameraUiViewModel.flashModeUpdate(isFlashSupported: Boolean) {
    // busy follows the flash capability flag directly and is true when flash is supported.
    this.busy.value = isFlashSupported
}
