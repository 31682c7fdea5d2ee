/*
 * Stand-ins for the crash-reporting SDK's core (renamed internals, not served) as
 * androidx.camera.camera2.impl.h's default kind reads them: the holder's session, its cancel state
 * and its log files, whose store takes a timestamped message; and as androidx.camera.core.impl.utils.b_2
 * kind 27 reads them: the open session's id and the coordinator that records a non-fatal error.
 * Nothing in this build creates them.
 */
package app.tasks2

import java.util.concurrent.atomic.AtomicBoolean
import logs.LogStore

class CrashlyticsHolder(@JvmField val session: ClientSession)

class ClientSession(
    @JvmField val cancelState: CancelState?,
    @JvmField val logStore: LogFiles,
    @JvmField val resolver: recording.ComponentResolver? = null,
    private val openSessionId: String? = null,
) {
    fun currentSessionId(): String? = openSessionId
}

class CancelState {
    @JvmField val cancelled = AtomicBoolean()
}

class LogFiles(@JvmField val sink: LogStore)
