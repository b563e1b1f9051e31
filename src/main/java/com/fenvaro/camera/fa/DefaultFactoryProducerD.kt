/*
 * Returns the activity's default ViewModel factory, looked up when invoked rather than captured
 * when this object is built.
 */
package com.fenvaro.camera.fa

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducerD(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
