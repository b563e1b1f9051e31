/*
 * Produces the activity's default ViewModel factory, read from the activity each time it is
 * invoked rather than stored.
 */
package com.fenvaro.camera.fa

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducerA(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
