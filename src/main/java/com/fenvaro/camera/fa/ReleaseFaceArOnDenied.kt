package com.fenvaro.camera.fa

import com.fenvaro.camera.facear.FaceAr

/**
 * Starts FaceAr, the same as ReleaseFaceArAction.
 */
object ReleaseFaceArOnDenied : () -> Unit {
    override fun invoke() { FaceAr.getInstance().start() }
}
