/*
 * Stand-in for the RUM SDK's session context (not in the tree, not served): the session id and
 * whether the session is sampled, decided once per session from the sample rate in percent.
 */
package com.tordenix.rum.android.sdk.session

import com.tordenix.rum.android.sdk.util.CommonUtils
import java.util.UUID

object SessionInfo {
    @JvmField
    @Volatile
    var sessionId: String? = null

    @JvmField
    @Volatile
    var sampled = true

    @JvmStatic
    fun begin(sampleRate: Double) {
        sessionId = UUID.randomUUID().toString()
        sampled = CommonUtils.shouldSample(sampleRate)
    }
}
