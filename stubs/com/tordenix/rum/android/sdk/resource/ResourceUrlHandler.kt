/*
 * Stand-in for the RUM SDK's URL rules (not in the tree, not served): URLs that are not captured,
 * URLs whose requests get trace headers, and requests that carry trace headers of their own.
 */
package com.tordenix.rum.android.sdk.resource

import com.tordenix.rum.android.sdk.event.RumEvent

interface ResourceUrlHandler {
    fun isUnTakeUrl(url: String): Boolean

    fun getShouldTakeUrlAndType(url: String): UrlMatchResult?

    fun hasCustomTraceHeaders(headers: Map<String, List<String>>?, event: RumEvent?): Boolean
}
