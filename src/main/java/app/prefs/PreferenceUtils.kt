/*
 * Returns the stored value for the key, or the given default when it is absent, without changing
 * the preferences.
 */
package app.prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.io.Serializable

object PreferenceUtils {
    @JvmStatic
    fun getOrDefault(mutablePreferences: MutablePreferences, key: Preferences.Key<*>, default: Serializable): Any {
        return mutablePreferences.get(key) ?: default
    }
}
