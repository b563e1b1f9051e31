/*
 * Forwards every call to the wrapped onTakeShotPerStateClicked callback unchanged.
 */
package com.fenvaro.camera.fa

class TakeShotAction(
    private val onTakeShotPerStateClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onTakeShotPerStateClicked()
    }
}
