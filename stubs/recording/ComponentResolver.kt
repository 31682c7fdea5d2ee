/*
 * Stand-in for the crash-reporting SDK's report coordinator (a renamed internal, not served) that
 * androidx.camera.core.impl.utils.b_2 kind 27 records a non-fatal error through.
 */
package recording

import events.SessionEvent

interface ComponentResolver {
    fun recordException(error: Throwable, thread: Thread, type: String, event: SessionEvent, includeAllThreads: Boolean)
}
