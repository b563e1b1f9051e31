package app.camera.ui2

/**
 * Any state other than Idle makes FocusUi draw the focus box.
 */
enum class FocusState {
    Idle,       // 未触发
    Focusing,   // 正在聚焦
    Success,    // 聚焦成功
    Failed      // 聚焦失败
}
