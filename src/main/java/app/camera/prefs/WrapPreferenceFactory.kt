/*
 * Singleton function object that wraps the given Preferences DataStore in a new
 * WrapPreferenceDataStore on every invocation.
 */
package app.camera.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

object WrapPreferenceFactory : (DataStore<Preferences>) -> WrapPreferenceDataStore {
    override fun invoke(dataStore: DataStore<Preferences>): WrapPreferenceDataStore {
        return WrapPreferenceDataStore(
            dataStore
        )
    }
}
