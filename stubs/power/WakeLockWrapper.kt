/*
 * Stand-in for an SDK's counted wake lock (renamed, not served) that ActionRunnable kind 11 releases
 * on timeout.
 */
package power

interface WakeLockWrapper {
    val lock: Any
    val tag: Any?
    var count: Int

    fun isHeld(): Boolean

    fun releaseAll()

    fun release()
}
