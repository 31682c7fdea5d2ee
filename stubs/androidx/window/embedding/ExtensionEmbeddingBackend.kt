/*
 * Stand-in for the window library's embedding backend (its hook a lambda body under a shrunk
 * name): the static hook that app.codec.DispatchRunnable kind 26 calls.
 */
package androidx.window.embedding

abstract class ExtensionEmbeddingBackend {
    abstract class SplitListenerWrapper {
            companion object {
                @JvmStatic
                fun a(wrapper: SplitListenerWrapper, splits: ArrayList<*>): Any? =
                    throw UnsupportedOperationException("no window library in this build")
            }
        }
}
