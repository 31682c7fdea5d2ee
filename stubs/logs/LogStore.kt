/*
 * Stand-in for the crash-reporting SDK's log store (renamed, not served) that IdentifierProvider
 * implements as the store that keeps nothing.
 */
package logs

interface LogStore {
    fun writeLog(timestamp: Long, message: String?)

    fun release()

    fun readLog(): String?
}
