/*
 * Action with no arguments whose body is empty, so invoking it does nothing.
 */
package app.camera.ui2

private val NoOpAction: () -> Unit = {}
