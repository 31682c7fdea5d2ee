/*
 * Stand-in for the window library's sidecar backend (its hook a lambda body under a shrunk name):
 * the static hook that app.codec.DispatchRunnable kind 27 calls.
 */
package androidx.window.layout.adapter.sidecar

import androidx.window.layout.WindowLayoutInfo

abstract class SidecarWindowBackend {
    abstract class WindowLayoutChangeCallbackWrapper {
            companion object {
                @JvmStatic
                fun a(wrapper: WindowLayoutChangeCallbackWrapper, info: WindowLayoutInfo): Any? =
                    throw UnsupportedOperationException("no window library in this build")
            }
        }
}
