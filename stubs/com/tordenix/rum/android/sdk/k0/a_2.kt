/*
 * Stand-in for an internal of the RUM SDK (not in the tree, not served): the static hook that
 * DispatchRunnable kind 2 runs. The SDK is not in this build.
 */
package com.tordenix.rum.android.sdk.k0

abstract class a_2 {
    companion object {
        @JvmStatic
        fun d(target: a_2): Unit = throw UnsupportedOperationException("no RUM SDK in this build")
    }
}
