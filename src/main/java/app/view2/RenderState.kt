/*
 * Holds flags and counters for one render lifecycle, plus a current request and a single deferred
 * action that are guarded by lock. Each flush clears its own pending flag and runs the deferred
 * action only when the other flag is also clear. Example: with both flags pending, flushOnStart
 * leaves the action in place, and the later flushOnStop takes it and runs it once.
 */
package app.view2

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RenderState {

    @Volatile
    var isInitialized = false

    @Volatile
    var isLoading = false

    @Volatile
    var isPaused = false

    @Volatile
    var isCancelled = false

    @Volatile
    var lastSuccess: Boolean? = null

    @Volatile
    var lastUpdateMillis: Long = 0
    var sequence: Long = 0

    @Volatile
    var deadlineMillis: Long = 0
    val refCount = AtomicInteger(0)
    val disposed = AtomicBoolean(false)

    fun clearCurrentIfMatches(token: RenderToken) {
        synchronized(lock) {
            // Clears only on a matching token, so a finished older request cannot drop a newer
            // one.
            if (currentRequest?.token == token) {
                currentRequest = null
            }
        }
    }

    /**
     * Clears the start-pending flag and runs the deferred action unless a stop is still pending.
     */
    fun flushOnStart() {
        var cb: (() -> Unit)? = null
        synchronized(lock) {
            startPending = false
            if (!stopPending) {
                cb = deferredAction
                deferredAction = null
            }
        }
        // Runs after the lock is released, so the action can call back into this object.
        cb?.invoke()
    }

    /**
     * Clears the stop-pending flag and runs the deferred action unless a start is still pending.
     */
    fun flushOnStop() {
        var cb: (() -> Unit)? = null
        synchronized(lock) {
            stopPending = false
            if (!startPending) {
                cb = deferredAction
                deferredAction = null
            }
        }
        cb?.invoke()
    }

    /**
     * Cancels the current request, if any.
     */
    fun cancelCurrent() {
        // Only marks the request as cancelled; removing it is left to clearCurrentIfMatches.
        synchronized(lock) {
            currentRequest?.cancelled = true
        }
    }

    var currentRequest: RequestHandle? = null
    var stopPending = false
    var startPending = false
    var deferredAction: (() -> Unit)? = null
    val lock = Any()
}
