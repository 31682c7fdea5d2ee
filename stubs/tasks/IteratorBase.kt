/*
 * Stand-in for the crash-reporting SDK's serialized key map (a renamed internal, not served): the
 * references and flag that DispatchRunnable kind 13 reads.
 */
package tasks

interface IteratorBase {
    val queuedRef: Any?
    val pendingRef: Any?
    val target: Any?
    val flag: Boolean
}
