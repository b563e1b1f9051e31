/*
 * Accepts any LutFilter and ignores it; it is a no-op selection callback.
 */
package app.camera.ui2

import com.fenvaro.photos.lutres.LutFilter

object IgnoreLutSelection : Function1<LutFilter, Unit> {
    override fun invoke(filter: LutFilter) {
    }

}
