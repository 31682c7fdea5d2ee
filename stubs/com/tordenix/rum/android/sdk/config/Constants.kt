/*
 * Stand-in for the RUM SDK's constants (not in the tree, not served): the name under which a web
 * view's page sees the SDK's JavaScript bridge.
 */
package com.tordenix.rum.android.sdk.config

object Constants {
    const val JS_INTERFACE_NAME = "RumBridge"
}
