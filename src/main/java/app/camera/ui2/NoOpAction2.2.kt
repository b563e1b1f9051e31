/*
 * A second empty action that performs no work when it is called.
 */
package app.camera.ui2

private val NoOpAction2: () -> Unit = {}
