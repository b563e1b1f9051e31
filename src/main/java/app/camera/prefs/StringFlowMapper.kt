/*
 * Turns each DataStore Preferences snapshot into one nullable String, the value under the string
 * key named name or defaultValue, possibly null, when absent.
 */
package app.camera.prefs

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringFlowMapper(
    private val flow: Flow<Preferences>,
    private val name: String,
    private val defaultValue: String?
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect {
            val value = it[stringPreferencesKey(name)] ?: defaultValue
            collector.emit(value)
        }
    }

}
