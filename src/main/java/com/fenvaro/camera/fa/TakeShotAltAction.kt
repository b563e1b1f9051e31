/*
 * Passes each call straight through to the wrapped onTakeShotPerStateClicked callback.
 */
package com.fenvaro.camera.fa

class TakeShotAltAction(
    private val onTakeShotPerStateClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onTakeShotPerStateClicked()
    }
}
