package app.settings2

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Extension property; every Context gets the store named "fa-settings".
 */
val Context.dataStore by preferencesDataStore("fa-settings")
