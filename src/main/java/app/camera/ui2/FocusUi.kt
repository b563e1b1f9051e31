/*
 * Draws a gray outlined rounded box at the focus point whenever the controller's state is not
 * Idle. Each change of state or focus point creates a new FocusDrawState, and that restarts the
 * LaunchedEffect keyed on it. On entering Focusing, the scale jumps to 1.5 and then animates back
 * to 1.
 */
package app.camera.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke

// 对焦 UI 组件，根据状态绘制动画聚焦框
@Composable
fun FocusUi(modifier: Modifier, focusState: FocusController) {
    val currentFocusState = focusState.getFocusState()
    val initialCenter = focusState.focusPoint.value
    // 使用 remember 保存图形状态，每当状态变化会重建对象
    val focusDrawState = remember(currentFocusState, initialCenter) { FocusDrawState() }
    focusDrawState.isFocusing = focusState.getFocusState() == FocusState.Focusing
    focusDrawState.isActive = focusState.getFocusState() != FocusState.Idle
    focusDrawState.center = focusState.focusPoint.value
    // 缩放动画，初始为 1，聚焦中时瞬间放大到 1.5，再从 1.5 渐变为 1.0
    val scaleAnim = remember { Animatable(1f) }
    LaunchedEffect(focusDrawState) {
        if (focusDrawState.isFocusing) {
            // In any other state, the new effect animates to 1 from whatever scale the cancelled
            // effect left behind.
            scaleAnim.snapTo(1.5f)
        }
        scaleAnim.animateTo(
            1f,
        )
    }

    // 只有当状态不为空闲时才绘制聚焦框
    if (focusDrawState.isActive) {
        Canvas(
            modifier = modifier.fillMaxSize(),
        ) {
            // 中心点坐标
            val center = focusDrawState.center
            // 未指定中心点时居中
            val finalCenter = if (center == Offset.Unspecified) {
                Offset(size.width / 2, size.height / 2)
            } else {
                center
            }
            // 聚焦框颜色
            val color = Color.Gray
            // 聚焦框大小（随缩放动画变化）
            val boxSize = Dimens.focusBoxSize.toPx()
            val finalBoxSize = Size(boxSize, boxSize) * scaleAnim.value
            // 聚焦框券角半径
            val cornerRadius = CornerRadius(Dimens.focusCornerRadius.toPx())
            // 聚焦框线宽
            val strokeWidth = Dimens.focusStrokeWidth.toPx()

            drawRoundRect(
                color = color,
                topLeft = finalCenter - finalBoxSize.center,
                size = finalBoxSize,
                cornerRadius = cornerRadius,
                // 使用描边模式
                style = Stroke(width = strokeWidth),
            )
        }
    }
}
