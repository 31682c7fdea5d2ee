/*
 * Stand-ins for the push SDK's heartbeat internals (renamed, not served) that
 * DeviceIdentityManager's request role reads; no job of this build runs it. Its date keys are the
 * ones that ActionDispatcher case 2 and CameraDispatchFunction kind 16 edit in the stored preferences
 * (there named DistinctIdStore and DateKeys).
 */
package heartbeat

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import inject.LazyProvider

interface HeartbeatSource

interface HeartbeatController : HeartbeatSource {
    val storageProvider: LazyProvider
}

interface HeartbeatStorage {
    val store: Store

    fun shouldSendHeartbeat(key: String, now: Long): Boolean

    interface Store {
        fun update(change: Any?)
    }

    companion object {
        const val GLOBAL_KEY = "global"

        /** How many dates the date sets hold, and the date stored last. */
        val COUNT_KEY: Preferences.Key<Long> = longPreferencesKey("heartbeat_count")

        val LAST_ID_KEY: Preferences.Key<String> = stringPreferencesKey("heartbeat_last_date")

        /** The key of the date set that holds this date, or null. */
        @JvmStatic
        fun findKeyFor(preferences: MutablePreferences, date: String): Preferences.Key<*>? =
            preferences.asMap().entries.firstOrNull { (it.value as? Set<*>)?.contains(date) == true }?.key

        /** Takes the date out of the set that holds it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun removeId(preferences: MutablePreferences, date: String) {
            val key = findKeyFor(preferences, date) as Preferences.Key<Set<String>>? ?: return
            preferences[key] = preferences[key].orEmpty() - date
        }

        @JvmStatic
        fun formatDate(millis: Long): String =
            java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString()
    }
}

enum class HeartbeatType {
    NONE,
    GLOBAL,
    ;

    fun getCode(): Int = ordinal
}
