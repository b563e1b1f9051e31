/*
 * Returns the activity's ViewModelStore, looked up on each invocation instead of when constructed.
 */
package com.fenvaro.camera.fa

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProducerA(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
