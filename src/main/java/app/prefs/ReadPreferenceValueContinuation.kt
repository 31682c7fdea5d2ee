/*
 * Reads one key from the current snapshot, returning -1L when the key is absent.
 */
package app.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun PreferenceStore.readPreferenceValue(
    key: Preferences.Key<Any>
): Any =
    dataStore.data.first()?.get(key) ?: -1L
