/*
 * Stand-ins for the RUM SDK's three-argument callbacks (not in the tree, not served) that
 * PluginHandler implements and forwards to.
 */
package com.tordenix.rum.android.sdk.b0

interface d_2 {
    fun a(value: Any?, first: String?, second: String?)
}
