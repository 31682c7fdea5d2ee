/*
 * Stand-ins for renamed internals that no served package holds under these names: the end record
 * of a zip directory (entry count, directory offset, comment length) that
 * app.pipeline.DelegatingInvoker kind 14 builds, and the holder whose value
 * app.pipeline.ReceiverDispatcher selector 0 reads.
 */
package ca

class f(val a: Long, val b: Long, val c: Int)

interface k_2 {
    val k: Any?
}
