package app.effect

import android.graphics.SurfaceTexture
import java.nio.ByteBuffer

/**
 * Implementations take the engine's input surface texture, process captured frames from a
 * ByteBuffer, and expose the current effect settings that the engine sends with each frame.
 */
interface FaceArRenderer {
    fun setPreviewTexture(surfaceTexture: SurfaceTexture?)
    fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture)
    fun isBeautyEffect(): Boolean
    fun isLutEffect(): Boolean
    fun processFrame(buffer: ByteBuffer, width: Int, height: Int)
    fun onRelease()
    fun getTexture3dPath(): String?
    fun getLutPath(): String?
    fun getTexture2dPath(): String?
    fun getLutIntensity(): Float
    fun getSmoothIntensity(): Float
    fun getFaceSlimIntensity(): Float
    fun getEyeMagnifyIntensity(): Float
    fun getLightIntensity(): Float
    fun isEffectSelected(): Boolean
    fun getMesh3dPath(): String
    fun onConverterCreated()
}
