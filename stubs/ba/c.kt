/*
 * Stand-in for a renamed internal that no served package holds under this name: the holder whose
 * two values app.pipeline.DelegatingInvoker kind 12 hands to da.c. Nothing in this build creates
 * one.
 */
package ba

interface c {
    val a: Any?
    val b: Inner

    interface Inner {
        val C: Any?
    }
}
