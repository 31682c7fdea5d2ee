/*
 * Stand-in for the RUM SDK's URL rules of an agent (not in the tree, not served), which the
 * captures ask per request: a URL under the upload endpoint (rum.endpoint) or under one of the
 * configuration's ignored prefixes is not captured; one under a traced prefix gets trace headers of
 * that prefix's type, unless the request already carries a trace header.
 */
package com.tordenix.rum.android.sdk.resource

import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.event.RumEvent
import com.tordenix.rum.android.sdk.trace.TraceHeaderInjector

class RumEventListenerFactory(private val agent: RumAgent?) : ResourceUrlHandler {
    override fun isUnTakeUrl(url: String): Boolean {
        val endpoint = System.getProperty(RumAgent.ENDPOINT_SETTING)
        return endpoint != null && url.startsWith(endpoint) || agent?.config?.ignoredUrls.orEmpty().any { url.startsWith(it) }
    }

    override fun getShouldTakeUrlAndType(url: String): UrlMatchResult? =
        agent?.config?.tracedUrls?.entries?.firstOrNull { url.startsWith(it.key) }?.let { UrlMatchResult(true, it.value) }

    override fun hasCustomTraceHeaders(headers: Map<String, List<String>>?, event: RumEvent?): Boolean =
        headers.orEmpty().keys.any { key -> TraceHeaderInjector.HEADERS.any { it.equals(key, ignoreCase = true) } }
}
