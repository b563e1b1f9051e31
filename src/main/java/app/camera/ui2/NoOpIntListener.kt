/*
 * Int listener that receives a value and takes no action with it.
 */
package app.camera.ui2

private val NoOpIntListener: (Int) -> Unit = { _ -> }
