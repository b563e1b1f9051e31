/*
 * MenuTab listener that ignores every tab passed to it and does nothing.
 */
package app.camera.ui2

private val NoOpBottomStateListener: (MenuTab) -> Unit = { _ -> }
