/*
 * Stand-in for the payment SDK's download handler (a renamed internal, not served) that
 * app.task.TaskRunnable code 0 tells when a download is complete; value holds the request config.
 */
package app.download

abstract class HandlerHolder(@JvmField var value: Any?) {
    abstract fun finish()
}
