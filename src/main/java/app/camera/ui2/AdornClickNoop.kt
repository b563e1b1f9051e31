/*
 * Click handler for an adorn that ignores the click and does nothing.
 */
package app.camera.ui2

import com.fenvaro.camera.fa.data.Adorn

object AdornClickNoop : (Adorn) -> Unit {
    override fun invoke(adorn: Adorn) {

    }
}
