/*
 * Stand-in for the paywall SDK's media cache handler (not served): the static hook that
 * androidx.camera.core.impl.utils.b_2 kind 12 runs. It throws.
 */
package com.selnodex.ui.internal.cache

abstract class SingleMediaHandler {
    companion object {
        @JvmStatic
        fun a(handler: SingleMediaHandler, onSuccess: Function1<*, *>, onFailure: Function1<*, *>): Unit =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
