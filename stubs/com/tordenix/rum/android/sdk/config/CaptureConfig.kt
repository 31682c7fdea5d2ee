/*
 * Stand-in for the RUM SDK's capture configuration (not in the tree, not served): what the agent
 * hands to each capture, and the static entry that the captures send their events through, into
 * the running agent's event store (dropped while no agent runs).
 */
package com.tordenix.rum.android.sdk.config

import com.tordenix.rum.android.sdk.agent.RumAgent

class CaptureConfig {
    companion object {
        @JvmStatic
        fun send(name: String, event: Map<String, Any?>) {
            RumAgent.getInstance()?.record(name, event)
        }

        @JvmStatic
        fun report(name: String, event: Map<String, Any?>) = send(name, event)

        /** An event recovered from an earlier process (a crash): it is sent like any other. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun reportEvent(name: String, event: Map<String, Any?>, immediately: Boolean, persistent: Boolean) = send(name, event)
    }
}
