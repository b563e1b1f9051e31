package com.fenvaro.camera.fa

import com.fenvaro.camera.facear.FaceAr

/**
 * Starts FaceAr. Passed as the first callback to requestPermissions.
 */
object ReleaseFaceArAction : () -> Unit {
    override fun invoke() { FaceAr.getInstance().start() }
}
