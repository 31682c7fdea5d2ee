/*
 * Stand-ins for an analytics SDK's flush result and queue logger (renamed internals, not served)
 * that shouldRetryFlush reads: the HTTP status of a flush and a line logger.
 */
package queue

class FlushResponse(val generateId: Int)

fun interface QueueLogger {
    fun log(message: String)
}
