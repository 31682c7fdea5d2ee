/*
 * Stand-ins for the I/O library's asynchronous timeout queue (internal in the served okio): a
 * node with its due time and state, the queue's head, lock and condition, its idle timeout, and
 * the watchdog thread. IdentifierProvider keeps the queue; no job of this build schedules a
 * timeout, so the watchdog has nothing to wait for.
 */
package timeout

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import okio.Timeout

open class ScheduledTimeout : Timeout() {
    var next: ScheduledTimeout? = null
    var timeoutAt = 0L
    var state = 0

    companion object {
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        var head: ScheduledTimeout? = null
        const val idleTimeoutMillis = 60_000L
        val idleTimeoutNanos = TimeUnit.MILLISECONDS.toNanos(idleTimeoutMillis)
    }
}

class WatchdogThread(name: String) : Thread(name)
