/*
 * No-op LutFilter callback that ignores the filter passed to it.
 */
package app.camera.ui2

import com.fenvaro.photos.lutres.LutFilter

object LutFilterNoOpAction : (LutFilter) -> Unit {
    override fun invoke(filter: LutFilter) = Unit
}
