/*
 * Listener for a nullable LutFilter that ignores both filters and null.
 */
package app.camera.ui2

import com.fenvaro.photos.lutres.LutFilter

private val NoOpLutFilterListener: (LutFilter?) -> Unit = { _ -> }
