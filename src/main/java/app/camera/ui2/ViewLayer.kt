/*
 * Names the five layers of the camera screen, from CoverLayer to BottomBar.
 */
package app.camera.ui2

internal enum class ViewLayer { CoverLayer, TopMenuBar, ViewFinder, InterLayer, BottomBar }
