/*
 * Stand-in for a file-system library's path parser under a renamed name (not exposed by a served
 * package): the static hook that app.pipeline.DelegatingInvoker kind 14 normalises paths with.
 */
package b7

abstract class e {
    companion object {
        @JvmStatic
        fun g(path: String, normalize: Boolean): Any? = throw UnsupportedOperationException("no zip file system in this build")
    }
}
