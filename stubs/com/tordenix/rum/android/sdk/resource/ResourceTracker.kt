/*
 * Stand-in for the RUM SDK's resource tracker (not in the tree, not served), one tracker under the
 * names its callers use. A request's resource starts under an id with its trace span; its timing
 * and content are attached as they come, and when it stops (or, for OkHttp, once both the
 * interceptor's content and the listener's timing have finished it) one resource event is sent:
 * URL, method, status, size, duration and phase durations in ms, success, the error, the trace
 * ids, filtered headers and bodies.
 */
package com.tordenix.rum.android.sdk.resource

import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.event.RumEvent
import com.tordenix.rum.android.sdk.time.Clock
import com.tordenix.rum.core.model.network.NetStatusBean
import com.tordenix.rum.core.model.network.ResourceParams
import events.EventMap
import java.util.concurrent.ConcurrentHashMap

class ResourceTracker private constructor() {
    private class Resource(val url: String) {
        val event = RumEvent()
        var net: NetStatusBean? = null
        var params: ResourceParams? = null
        var finishedParts = 0
    }

    private val resources = ConcurrentHashMap<String, Resource>()

    fun startResource(id: String, url: String): RumEvent = Resource(url).also { resources[id] = it }.event

    fun takeResource(id: String, url: String): RumEvent = startResource(id, url)

    fun setNetStatus(id: String, net: NetStatusBean) {
        resources[id]?.net = net
    }

    fun attachNetStatus(id: String, net: NetStatusBean) = setNetStatus(id, net)

    fun setResourceParams(id: String, params: ResourceParams) {
        resources[id]?.params = params
    }

    /** The interceptor's part of an OkHttp call: its content. */
    fun finishResource(id: String, params: ResourceParams) {
        setResourceParams(id, params)
        finishResource(id)
    }

    /** One part of an OkHttp call finished; the second one stops the resource. */
    fun finishResource(id: String) {
        val resource = resources[id] ?: return
        if (synchronized(resource) { ++resource.finishedParts } == 2) stopResource(id)
    }

    fun cleanup(id: String) {
        resources.remove(id)
    }

    fun stopResource(id: String) {
        val resource = resources.remove(id) ?: return
        val params = resource.params ?: return
        val net = resource.net
        val start = net?.let { if (it.firstCallStartTime > 0) it.firstCallStartTime else it.fetchStartTime } ?: 0
        val end = net?.let { if (it.callEndTime > 0) it.callEndTime else it.responseEndTime } ?: 0
        val event = EventMap()
        event["timestamp"] = if (start > 0) start else Clock.now()
        event["event_type"] = "resource"
        event["resource.id"] = id
        event["resource.url"] = params.url ?: resource.url
        event["resource.method"] = params.resourceMethod
        event["resource.type"] = net?.requestType
        event["resource.status_code"] = params.resourceStatus
        event["resource.size"] = params.responseContentLength
        event["resource.success"] = params.requestErrorMsg == null && params.resourceStatus in 100..399
        if (start > 0 && end > 0) event["resource.duration"] = (end - start) / 1_000_000
        net?.let {
            phase(event, "resource.dns_duration", it.dnsStartTime, it.dnsEndTime)
            phase(event, "resource.connect_duration", it.tcpStartTime, it.tcpEndTime)
            phase(event, "resource.ssl_duration", it.sslStartTime, it.sslEndTime)
            phase(event, "resource.first_byte_duration", it.requestStartTime, it.responseStartTime)
            event["resource.redirect_count"] = it.redirectCount
        }
        event["resource.request_headers"] = params.filteredRequestHeaders
        event["resource.response_headers"] = params.filteredResponseHeaders
        event["resource.request_body"] = params.requestBody
        event["resource.response_body"] = params.responseBody
        event["error.message"] = params.requestErrorMsg
        event["error.stack"] = params.requestErrorStack
        event["trace.id"] = resource.event.traceId
        event["span.id"] = resource.event.spanId
        params.property?.let { event["properties"] = it }
        CaptureConfig.send(event["resource.url"].toString(), event)
    }

    private fun phase(event: EventMap, name: String, start: Long, end: Long) {
        if (start > 0 && end >= start) event[name] = (end - start) / 1_000_000
    }

    class Holder {
        companion object {
            @JvmField
            val INSTANCE = ResourceTracker()
        }
    }

    class ResourceCleaner {
        companion object {
            @JvmField
            val INSTANCE = Holder.INSTANCE
        }
    }

    companion object {
        @JvmStatic
        fun getInstance() = Holder.INSTANCE
    }
}
