/*
 * Stand-in for the RUM SDK's type of the chrome clients it puts between a web view and the app's
 * client (not in the tree, not served), one type under the names its files use; no member of it is
 * called.
 */
package com.tordenix.rum.android.sdk.webview

interface ChromeClientEventSink
