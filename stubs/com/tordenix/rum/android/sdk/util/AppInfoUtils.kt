/*
 * Stand-in for the RUM SDK's app-info utility (not in the tree, not served): whether the app is
 * debuggable, and the name of its process.
 */
package com.tordenix.rum.android.sdk.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

object AppInfoUtils {
    @JvmStatic
    fun isDebuggable(context: Context?) = context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getProcessName(context: Context?): String = Application.getProcessName()
}
