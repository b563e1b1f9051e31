/*
 * A second Int listener that also ignores whatever value it receives.
 */
package app.camera.ui2

private val NoOpIntListener2: (Int) -> Unit = { _ -> }
