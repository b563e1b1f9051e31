/*
 * A shared empty lambda for callers that need a callback that does nothing.
 */
package app.camera.ui

val NoOpAction: () -> Unit = {}
