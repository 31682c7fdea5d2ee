/*
 * Stand-ins for the push SDK's heartbeat internals (renamed, not served) that
 * DeviceIdentityManager's request role reads; no job of this build runs it.
 */
package heartbeat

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
