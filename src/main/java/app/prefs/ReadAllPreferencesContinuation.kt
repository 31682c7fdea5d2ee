/*
 * Reads the store's current snapshot once and returns all its entries, or an empty map.
 */
package app.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun PreferenceStore.readAllPreferences(): Map<Preferences.Key<*>, Any> =
    dataStore.data.first()?.asMap() ?: emptyMap()
