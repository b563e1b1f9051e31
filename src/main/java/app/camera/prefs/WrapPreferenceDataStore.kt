/*
 * Adapts the string-keyed preference calls to a typed Preferences DataStore, building a typed key
 * from the name on each call. Each put launches its own IO coroutine that edits the store, so the
 * put returns before the write lands, and a get made right after may still see the old value. Each
 * get blocks the caller until the store's first data snapshot arrives, then returns the stored
 * value or the caller's default. The companion object keeps a shared holder for one instance and
 * its creator.
 */
package app.camera.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.preference.PreferenceDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// Backs a PreferenceDataStore with a Preferences DataStore: writes run asynchronously, reads block.
class WrapPreferenceDataStore internal constructor(
    val dataStore: DataStore<Preferences>
) : PreferenceDataStore() {

    /**
     * The holder is built with the constructor reference as its creator, taking the DataStore as
     * the argument.
     */
    companion object : SingletonHolder<WrapPreferenceDataStore, DataStore<Preferences>>(::WrapPreferenceDataStore)

    override fun putBoolean(key: String, value: Boolean) {
        /**
         * A new scope is created per write and nothing keeps the Job, so writes cannot be awaited
         * or cancelled here, and their completion order is not tied to call order.
         */
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[booleanPreferencesKey(key)] = value
            }
        }
    }

    override fun putFloat(key: String, value: Float) {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[floatPreferencesKey(key)] = value
            }
        }
    }

    override fun putInt(key: String, value: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[intPreferencesKey(key)] = value
            }
        }
    }

    override fun putLong(key: String, value: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[longPreferencesKey(key)] = value
            }
        }
    }

    /**
     * A null value is stored as an empty string, so a later getString returns "" rather than its
     * defValue.
     */
    override fun putString(key: String, value: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[stringPreferencesKey(key)] = value ?: ""
            }
        }
    }

    /**
     * A null set is stored as an empty set.
     */
    override fun putStringSet(key: String, values: MutableSet<String>?) {
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.edit { preferences ->
                preferences[stringSetPreferencesKey(key)] = values ?: mutableSetOf()
            }
        }
    }

    /**
     * first() takes the current snapshot and ends collection; a missing key maps to null, so the
     * elvis operator picks defValue.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean = runBlocking {
        dataStore.data.map { it[booleanPreferencesKey(key)] }.first() ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float = runBlocking {
        dataStore.data.map { it[floatPreferencesKey(key)] }.first() ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int = runBlocking {
        dataStore.data.map { it[intPreferencesKey(key)] }.first() ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long = runBlocking {
        dataStore.data.map { it[longPreferencesKey(key)] }.first() ?: defValue
    }

    override fun getString(key: String, defValue: String?): String? = runBlocking {
        dataStore.data.map { it[stringPreferencesKey(key)] }.first() ?: defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): Set<String>? =
        runBlocking {
            // The chain ends in an empty set, so the result is never null even when both stored
            // value and defValues are null.
            dataStore.data.map { it[stringSetPreferencesKey(key)] }.first() ?: defValues ?: mutableSetOf()
        }

    open class SingletonHolder<T, A>(creator: (A) -> T) {
        @Volatile
        var instance: T? = null

        var creator: ((A) -> T)? = creator
    }
}
