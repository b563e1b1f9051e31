package com.fenvaro.camera.fa

import com.fenvaro.camera.facear.FaceAr

/**
 * Asks FaceAr for one picture, the same as ReleaseFaceArAction.
 */
object ReleaseFaceArOnDenied : () -> Unit {
    override fun invoke() { FaceAr.getInstance().initialize() }
}
