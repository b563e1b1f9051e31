/*
 * An empty callback, used as the default onRequestPermissionsFromSettings argument of
 * requestPermissions.
 */
package app.camera.ui

val DefaultSettingsAction: () -> Unit = {}
