/*
 * Stand-in for the crash-reporting SDK's session metadata owner (a renamed internal, not served):
 * the metadata store and the user id reference that androidx.camera.camera2.impl.ActionRunnable
 * kind 24 reads.
 */
package p6

interface ComponentResolver {
    val helper: Any?
    val stateRef: Any?
}
