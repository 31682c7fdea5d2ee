/*
 * Stand-in for the RUM SDK's foreground flag (not in the tree, not served): whether the app has a
 * started activity, as the activity lifecycle capture sets it.
 */
package com.tordenix.rum.android.sdk.util

object ForegroundUtil {
    @Volatile
    private var foreground = false

    @JvmStatic
    fun isForeground() = foreground

    @JvmStatic
    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }
}
