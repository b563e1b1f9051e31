package com.fenvaro.camera.fa.startup

import android.content.Context
import p4.b_2
import app.camera.prefs.WrapPreferenceDataStore
import settings2.settingsStore

/**
 * Returns the shared WrapPreferenceDataStore and builds it from context.settingsStore on the first
 * call.
 */
class PrefsDataStoreInitializer : b_2<WrapPreferenceDataStore> {

    override fun a(): List<Class<out b_2<*>>> {
        // The list is empty, so nothing is named ahead of this initializer.
        return listOf()
    }

    override fun b(context: Context): WrapPreferenceDataStore {
        val holder = WrapPreferenceDataStore.Companion
        val dataStore = context.settingsStore
        //双重检查加锁，保证共享实例只创建一次
        var instance = holder.instance
        if (instance == null) {
            synchronized(holder) {
                // Re-read under the lock because another thread may have created the instance
                // after the first check.
                instance = holder.instance
                if (instance == null) {
                    instance = holder.creator!!.invoke(dataStore)
                    holder.instance = instance
                    // The creator is dropped after its single use. A second call would fail on
                    // creator!!, but the instance check above always runs first.
                    holder.creator = null
                }
            }
        }
        return instance as WrapPreferenceDataStore
    }
}
