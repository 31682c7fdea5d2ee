/*
 * Stand-in for the RUM SDK's configuration reset (not in the tree, not served): after a long time
 * in the background the session ends, and a new one begins with a new sampling decision.
 */
package com.tordenix.rum.android.sdk.reset

import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.session.SessionInfo

object ConfigReset {
    @JvmStatic
    fun reset() = SessionInfo.begin(RumAgent.getInstance()?.config?.sampleRate ?: 100.0)
}
