/*
 * Stand-in for the RUM SDK's callback (not in the tree, not served) that PluginHandler forwards
 * its three arguments to.
 */
package com.tordenix.rum.android.sdk.b0.e

interface a_2 {
    fun a(value: Any?, first: String?, second: String?)
}
