/*
 * Clears permissionRequested, letting onPermissionDenied launch a camera request again.
 */
package com.fenvaro.camera.fa

class ClearPermissionFlagAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() { activity.permissionRequested = false }
}
