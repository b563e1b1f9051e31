/*
 * An empty callback that requestPermissions uses when no onGranted is passed.
 */
package app.camera.ui

val DefaultGrantedAction: () -> Unit = {}
