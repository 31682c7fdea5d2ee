/*
 * Stand-in for the RUM SDK's replay record context (not in the tree, not served), one class under
 * the names its callers use: the session and the view that records belong to, as they are when it
 * is taken.
 */
package com.tordenix.rum.android.sdk.c0

import com.tordenix.rum.android.sdk.session.SessionInfo
import com.tordenix.rum.android.sdk.view.ViewTracker

class RecordDispatcher private constructor(
    @JvmField val sessionId: String?,
    @JvmField val viewId: String?,
    @JvmField val viewName: String?,
) {
    companion object {
        @JvmStatic
        fun current() = RecordDispatcher(SessionInfo.sessionId, ViewTracker.viewId, ViewTracker.viewName)

        @JvmStatic
        fun getInstance() = current()
    }
}
