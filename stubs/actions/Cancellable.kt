/*
 * Stand-in for the payment SDK's cancel hook (a renamed internal, not served) that
 * codec.WrappedSink implements around an auth task.
 */
package actions

interface Cancellable {
    fun cancel()
}
