/*
 * Returns the same fixed ARGB color every time it is called.
 */
package app.camera.ui2

import androidx.compose.ui.graphics.Color

private val DefaultColorProvider: () -> Color = { Color(0xFFA7A8AA) }
