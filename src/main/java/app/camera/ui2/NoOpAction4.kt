/*
 * Empty action; calling it changes no state and returns at once.
 */
package app.camera.ui2

private val NoOpAction4: () -> Unit = {}
