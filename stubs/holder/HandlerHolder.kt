/*
 * Stand-in for an SDK's deferred handler (renamed, not served) that ActionRunnable kind 9 runs; no
 * job of this build creates one.
 */
package holder

interface HandlerHolder {
    companion object {
        @JvmStatic
        fun handle(holder: HandlerHolder): Unit = throw UnsupportedOperationException("no such SDK in this build")
    }
}
