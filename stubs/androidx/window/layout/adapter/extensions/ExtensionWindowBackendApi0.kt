/*
 * Stand-in for the window library's extension backend (its hook is a lambda body under a shrunk
 * name): the static hook that app.codec.TaskDispatcher kind 21 calls.
 */
package androidx.window.layout.adapter.extensions

import androidx.core.util.Consumer

abstract class ExtensionWindowBackendApi0 {
    companion object {
        @JvmStatic
        fun a(consumer: Consumer<*>): Any? =
            throw UnsupportedOperationException("no window library in this build")
    }
}
