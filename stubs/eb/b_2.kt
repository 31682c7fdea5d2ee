/*
 * Stand-in for a share plug-in's state under a renamed name (not served): the context and the
 * activity that app.pipeline.DelegatingInvoker kind 17 names the share provider after. Nothing in
 * this build creates one.
 */
package eb

interface b_2 {
    val b: Any?
    val c: Any?
}
