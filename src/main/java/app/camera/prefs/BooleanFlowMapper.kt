/*
 * Turns each DataStore Preferences snapshot into one Boolean, the value under the boolean key
 * named name or defValue when absent, emitting once per upstream snapshot.
 */
package app.camera.prefs

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowMapper(
    private val flow: Flow<Preferences>,
    private val name: String,
    private val defValue: Boolean
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect {
            val value = it[booleanPreferencesKey(name)] ?: defValue
            collector.emit(value)
        }
    }

}
