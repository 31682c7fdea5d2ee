/*
 * Stand-in for the analytics SDK's log record (a renamed internal, not served): what the logs
 * queue's flush (androidx.camera.camera2.adapter.ResultHandler kind 9) writes of each record.
 */
package logs

class LogRecord(
    val body: String,
    val severity: Severity,
    val timeUnixNano: Long,
    val observedTimeUnixNano: Long,
    val attributes: Map<String, Any>,
    val featureFlags: List<String>,
    val distinctId: String?,
    val sessionId: String?,
    val screenName: String?,
    val appState: String?,
    val traceId: String?,
    val spanId: String?,
    val flags: Long?,
) {
    /** A record's level, as a number and a name. */
    interface Severity {
        fun number(): Int

        fun text(): String
    }
}
