/*
 * Stand-in for the RUM SDK's URL rule result (not in the tree, not served): whether trace headers
 * go on a request to the URL, and of which propagation type.
 */
package com.tordenix.rum.android.sdk.resource

class UrlMatchResult @JvmOverloads constructor(@JvmField val shouldTake: Boolean = false, @JvmField val type: String? = null)
