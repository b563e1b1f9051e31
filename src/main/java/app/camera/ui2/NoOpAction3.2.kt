/*
 * Another action with no arguments and an empty body, so calling it has no effect.
 */
package app.camera.ui2

private val NoOpAction3: () -> Unit = {}
