/*
 * Offset listener that discards every offset it receives and does nothing.
 */
package app.camera.ui2

import androidx.compose.ui.geometry.Offset

private val IgnoreOffsetChange: (Offset) -> Unit = { _ -> }
