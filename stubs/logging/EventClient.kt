/*
 * Stand-in for ML Kit's logging client (a renamed internal, not served), handed in by the caller
 * of ModelDownloadLogger: it receives each request with the event built for it.
 */
package logging

fun interface EventClient {
    fun log(request: Any?, event: Any?)
}
