/*
 * Draws two horizontal and two vertical white lines that split the draw area into a three-by-three
 * grid.
 */
package app.camera.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// 三等分网格线
private val GridLinesDrawer: DrawScope.() -> Unit = {
    val width: Float = size.width
    val height: Float = size.height
    for (i in 1..2) {
        // Horizontal line at one third and two thirds of the height: for a height of 900, i=1
        // gives y=300 and i=2 gives y=600.
        drawLine(
            start = Offset(x = 0f, y = height / 3 * i),
            end = Offset(x = width, y = height / 3 * i),
            color = Color.White,
        )
        drawLine(
            start = Offset(x = width / 3 * i, y = 0f),
            end = Offset(x = width / 3 * i, y = height),
            color = Color.White,
        )
    }
}
