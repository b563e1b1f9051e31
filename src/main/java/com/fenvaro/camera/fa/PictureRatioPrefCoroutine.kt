/*
 * Suspends while collecting the string preference keyed by camera id, such as
 * pref_camera_picture_ratio_key_1 for camera 1; returns at once without prefs.
 */
package com.fenvaro.camera.fa

import app.camera.prefs.StringFlowMapper

class PictureRatioPrefCoroutine(private val activity: CameraActivity, private val cb: CameraCallbackHandler) {
    suspend fun run() {
        val key = "pref_camera_picture_ratio_key_" + activity.cameraId
        val store = activity.prefs ?: return

        StringFlowMapper(
            store.dataStore.data,
            key,
            null
        ).collect(CameraActivity.PreviewSizeCollector(activity, cb))
    }
}
