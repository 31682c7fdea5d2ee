/*
 * Stand-in for the RUM SDK's entry class in its android package (not in the tree, not served):
 * only the nested type whose static hook DispatchRunnable kind 28 runs. The SDK is not in this
 * build.
 */
package com.tordenix.rum.android.sdk

class AlibabaCloudRum {
    abstract class c {
        companion object {
            @JvmStatic
            fun a(target: c): Unit = throw UnsupportedOperationException("no RUM SDK in this build")
        }
    }
}
