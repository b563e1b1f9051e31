/*
 * Drawing inputs for one focus box, filled in by FocusUi.
 */
package app.camera.ui2

import androidx.compose.ui.geometry.Offset

// 焦点绘制状态类，记录中心、是否聚焦中、是否显示框
class FocusDrawState {
    var center: Offset = Offset.Unspecified
    var isFocusing = false
    var isActive = false
}
