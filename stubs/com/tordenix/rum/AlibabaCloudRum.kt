/*
 * Stand-in for the RUM SDK's entry point (not in the tree, not served), with the members that its
 * callers use: BridgeMethodHandler's builder of service id, workspace and endpoint (a placeholder
 * host: the agent uploads where its rum.endpoint setting says), whose start starts the agent
 * (RumAgent) with its captures, and the custom exception report, which goes through
 * CustomSetting; and the nested hook that DispatchRunnable kind 28 names (nothing here creates
 * that task, so it throws).
 */
package com.tordenix.rum

import android.content.Context
import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.capture.custom.CustomSetting

object AlibabaCloudRum {
    class Builder(private val serviceId: String) {
        private var workspace = ""

        fun withWorkspace(workspace: String): Builder = apply { this.workspace = workspace }

        /** The upload goes to the server that the rum.endpoint setting names, not to this host. */
        fun withEndpoint(endpoint: String): Builder = this

        fun start(context: Context) = RumAgent.start(context.applicationContext, serviceId, workspace)
    }

    @JvmStatic
    fun withServiceId(serviceId: String): Builder = Builder(serviceId)

    @JvmStatic
    fun setCustomException(type: String, cause: String, stack: String) =
        CustomSetting.reportCustomException(type, cause, stack)

    abstract class c {
        companion object {
            @JvmStatic
            fun a(target: c): Unit = throw UnsupportedOperationException("no such task in this RUM stand-in")
        }
    }
}
