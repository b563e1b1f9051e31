/*
 * Wraps a lambda so that invoking this object runs it unchanged.
 */
package com.fenvaro.camera.fa

class InvokeDelegateAction(private val delegate: () -> Unit) : () -> Unit {
    override fun invoke() { delegate() }
}
