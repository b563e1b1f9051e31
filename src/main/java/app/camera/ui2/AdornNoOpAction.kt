/*
 * No-op Adorn callback that ignores whatever Adorn it is given.
 */
package app.camera.ui2

import com.fenvaro.camera.fa.data.Adorn

object AdornNoOpAction : (Adorn) -> Unit {
    override fun invoke(adorn: Adorn) = Unit
}
