package com.fenvaro.camera.fa

import android.util.Log

class ApplyCameraParamsAction(private val activity: CameraActivity) : (Int) -> Unit {
    override fun invoke(exposureCompensation: Int) {
        // Returns quietly when there is no device or no parameter object.
        val cooCamera = activity.cameraDevice ?: return
        val params = cooCamera.cameraDevice ?: return
        // The chosen exposure compensation is written before the params are applied.
        params.exposureCompensation = exposureCompensation
        Log.e("CooCamera", " CameraActivity applyCameraParameters  : ")
        activity.cameraDevice!!.cameraProxy?.sendRequest(params, true)
    }
}
