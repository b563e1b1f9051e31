package app.effect

import android.graphics.SurfaceTexture

import java.nio.ByteBuffer

/**
 * Implementations take a preview and an output surface, process raw frames from a ByteBuffer, and
 * expose current effect settings.
 */
interface FaceArRenderer {
    fun setPreviewTexture(surfaceTexture: SurfaceTexture)
    fun setOutputTexture(surfaceTexture: SurfaceTexture)
    val isEnabled: Boolean
    val isFaceDetected: Boolean
    fun processFrame(buffer: ByteBuffer, width: Int, height: Int)
    fun reset()
    val modelPath: String?
    val filterName: String?
    val effectName: String?
    val intensity: Float
    val brightness: Float
    val smoothness: Float
    val threshold: Float
    val scaleFactor: Float
    val isRunning: Boolean
    val version: String
    fun release()
}
