package app.camera.ui3

fun CameraUiViewModel.flashModeReset() {
    // Only soundMuted is cleared; no other state is reset here.
    this.soundMuted.value = false
}
