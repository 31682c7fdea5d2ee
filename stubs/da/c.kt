/*
 * Stand-in for a renamed internal that no served package holds under this name: the static hook
 * that app.pipeline.DelegatingInvoker kind 12 calls.
 */
package da

fun c(first: Any?, second: Any?): Any? = throw UnsupportedOperationException("no such SDK in this build")
