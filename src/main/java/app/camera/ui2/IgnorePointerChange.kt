/*
 * Listener for a pointer change and a float that ignores both arguments.
 */
package app.camera.ui2

import androidx.compose.ui.input.pointer.PointerInputChange

private val IgnorePointerChange: (PointerInputChange, Float) -> Unit = { _, _ -> }
