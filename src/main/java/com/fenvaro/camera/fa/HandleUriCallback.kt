/*
 * Requests photo permissions with OpenUriAction and ShowConsoleErrorOnUriFailure as callbacks; a
 * null uri still triggers the request.
 */
package com.fenvaro.camera.fa

import android.net.Uri

class HandleUriCallback(private val activity: CameraActivity) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        activity.permissionHelper.requestPermissions(
            CameraActivity.PHOTO_PERMISSIONS,
            OpenUriAction(uri, activity),
            ShowConsoleErrorOnUriFailure(activity),
        )
    }
}
