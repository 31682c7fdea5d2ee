/*
 * Stand-in for the RUM SDK's proxy hook (a renamed internal, not served) that
 * app.pipeline.DelegatingInvoker kind 26 hands a cleared state to.
 */
package oe

fun b0(state: Any?): Any? = throw UnsupportedOperationException("no RUM SDK in this build")
