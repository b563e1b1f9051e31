/*
 * Hands the given callback to requestPermissionsThen, wrapped in InvokeDelegateAction.
 */
package com.fenvaro.camera.fa

class RunWithCallbackAction(private val activity: CameraActivity) : (() -> Unit) -> Unit {
    override fun invoke(callback: () -> Unit) {
        activity.requestPermissionsThen(InvokeDelegateAction(callback))
    }
}
