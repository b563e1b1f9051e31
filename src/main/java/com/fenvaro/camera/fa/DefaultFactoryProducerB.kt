/*
 * Hands back the activity's default ViewModel factory, fetched on every invocation instead of kept
 * from construction.
 */
package com.fenvaro.camera.fa

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducerB(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
