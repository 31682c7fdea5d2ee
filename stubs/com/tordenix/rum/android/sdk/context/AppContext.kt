/*
 * Stand-in for the RUM SDK's application context holder (not in the tree, not served): the
 * context of the running agent.
 */
package com.tordenix.rum.android.sdk.context

import android.content.Context
import com.tordenix.rum.android.sdk.agent.RumAgent

object AppContext {
    @JvmStatic
    fun get(): Context? = RumAgent.getInstance()?.context
}
