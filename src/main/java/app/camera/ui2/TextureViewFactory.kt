/*
 * Creates a new TextureView for the given context on each call.
 */
package app.camera.ui2

import android.content.Context
import android.view.TextureView

object TextureViewFactory : (Context) -> TextureView { override fun invoke(context: Context) = TextureView(context) }
