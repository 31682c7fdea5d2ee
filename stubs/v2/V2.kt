/*
 * Stand-ins for the location plug-in's settings request and location client (renamed internals,
 * not served) that PluginHandler's task callbacks read, and the entry-name check that
 * app.pipeline.DelegatingInvoker kind 14 calls.
 */
package v2

import io.flutter.plugin.common.MethodChannel

interface b_2 {
    val a: MethodChannel.Result
}

interface f {
    val f_2: Any?

    fun h(request: Any?)
}

/** The entry-name check that app.pipeline.DelegatingInvoker kind 14 indexes zip entries by. */
abstract class i {
    companion object {
        @JvmStatic
        fun m(name: Any?): Boolean = throw UnsupportedOperationException("no zip file system in this build")
    }
}
