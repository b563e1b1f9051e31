/*
 * Attaches the given surface texture listener to each TextureView passed in.
 */
package app.camera.ui2

import android.view.TextureView

class SurfaceTextureListenerSetter(val listener: TextureView.SurfaceTextureListener) : (TextureView) -> Unit {
    override fun invoke(textureView: TextureView) {
        textureView.surfaceTextureListener = listener
    }
}
