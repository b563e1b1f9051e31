package com.fenvaro.camera.fa

import com.fenvaro.camera.facear.FaceAr

/**
 * Asks FaceAr for one picture (a single capture). Passed as the first callback to
 * requestPermissions.
 */
object ReleaseFaceArAction : () -> Unit {
    override fun invoke() { FaceAr.getInstance().initialize() }
}
