/*
 * Stores each zoom level it receives on the activity, without clamping.
 */
package com.fenvaro.camera.fa

class ZoomChangeAction(
    private val activity: CameraActivity
) : (Float) -> Unit {
    override fun invoke(level: Float) {
        activity.zoomLevel = level
    }
}
