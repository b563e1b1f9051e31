/*
 * Supplies the activity's default ViewModel factory, reading the property afresh each time the
 * lambda is called.
 */
package com.fenvaro.camera.fa

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducerC(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
