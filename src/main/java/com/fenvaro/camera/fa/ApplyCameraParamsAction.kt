package com.fenvaro.camera.fa

import android.util.Log

class ApplyCameraParamsAction(private val activity: CameraActivity) : (Int) -> Unit {
    override fun invoke(currentCameraId: Int) {
        // Returns quietly when there is no device or no parameter object.
        val cooCamera = activity.cameraDevice ?: return
        val params = cooCamera.cameraDevice ?: return
        // The camera id is written into orientation before the params are applied.
        params.orientation = currentCameraId
        Log.e("CooCamera", " CameraActivity applyCameraParameters  : ")
        activity.cameraDevice!!.cameraProxy?.applyParams(params, true)
    }
}
