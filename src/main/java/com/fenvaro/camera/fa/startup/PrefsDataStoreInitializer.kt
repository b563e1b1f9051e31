/*
 * App Startup initializer for the shared preference store; it lists no dependencies, so nothing
 * has to run before it.
 */
package com.fenvaro.camera.fa.startup

import android.content.Context
import androidx.startup.Initializer
import app.camera.prefs.WrapPreferenceDataStore
import app.settings2.dataStore

/**
 * Returns the shared WrapPreferenceDataStore and builds it from context.dataStore on the first
 * call.
 */
class PrefsDataStoreInitializer : Initializer<WrapPreferenceDataStore> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf()
    }

    override fun create(context: Context): WrapPreferenceDataStore {
        val holder = WrapPreferenceDataStore.Companion
        val dataStore = context.dataStore
        //双重检查加锁，保证共享实例只创建一次
        var instance = holder.instance
        if (instance == null) {
            synchronized(holder) {
                // Reading instance again inside the lock stops a thread that waited on holder from
                // building a second store.
                instance = holder.instance
                if (instance == null) {
                    instance = holder.creator!!.invoke(dataStore)
                    holder.instance = instance
                    // Clearing creator after its single use means it can never build another
                    // store.
                    holder.creator = null
                }
            }
        }
        return instance as WrapPreferenceDataStore
    }
}
