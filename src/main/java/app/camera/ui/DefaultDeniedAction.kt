/*
 * An empty callback that requestPermissions uses as its default denial handler.
 */
package app.camera.ui

val DefaultDeniedAction: () -> Unit = { /* no-op */ }
