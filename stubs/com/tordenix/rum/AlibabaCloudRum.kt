/*
 * Stand-in for the RUM SDK's entry point (not in the tree, not served), with the members that
 * BridgeMethodHandler calls: the builder of its service id, workspace and endpoint, whose start
 * fails since no RUM SDK is in this build (the bridge answers that as RUM_ERROR), and the custom
 * exception report, which the bridge calls only once a start succeeded.
 */
package com.tordenix.rum

import android.content.Context

object AlibabaCloudRum {
    class Builder {
        fun withWorkspace(workspace: String): Builder = this

        fun withEndpoint(endpoint: String): Builder = this

        fun start(context: Context): Unit = throw UnsupportedOperationException("no RUM SDK in this build")
    }

    fun withServiceId(serviceId: String): Builder = Builder()

    fun setCustomException(type: String, cause: String, stack: String): Unit =
        throw UnsupportedOperationException("no RUM SDK in this build")
}
