/*
 * Accepts any Adorn and ignores it; it is a no-op click callback.
 */
package app.camera.ui2

import com.fenvaro.camera.fa.data.Adorn

object NoOpAdornListener : Function1<Adorn, Unit> {
    override fun invoke(adorn: Adorn) {
    }

}
