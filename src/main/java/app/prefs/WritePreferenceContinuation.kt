/*
 * Applies SetLongPreference to the key and value in one atomic DataStore edit and returns the
 * resulting preferences.
 */
package app.prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun PreferenceStore.writeLongPreference(
    key: Preferences.Key<Long?>,
    value: Long?
): Preferences = dataStore.edit(
    transform = SetLongPreference(key, value, null) as suspend (MutablePreferences) -> Unit
)
