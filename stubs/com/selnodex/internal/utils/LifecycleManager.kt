/*
 * Stand-in for the paywall SDK's lifecycle manager (not served): the static hook that
 * app.codec.TaskDispatcher kind 26 calls.
 */
package com.selnodex.internal.utils

abstract class LifecycleManager {
    companion object {
        @JvmStatic
        fun a(manager: LifecycleManager): Any? =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
