/*
 * Stand-in for the RUM SDK's trace header injection (not in the tree, not served): puts the span's
 * trace header on a request through the caller's accessor, which gives the request (or its
 * builder), sets a header on it and builds it. Type b3 gives a b3 header, any other the W3C
 * traceparent.
 */
package com.tordenix.rum.android.sdk.trace

import android.net.Uri
import com.tordenix.rum.android.sdk.event.RumEvent

object TraceHeaderInjector {
    @JvmField
    val HEADERS = listOf("traceparent", "b3")

    interface RequestAccessor {
        fun <T> getRequest(): T? = null

        fun <T> getBody(mutableRequest: T): T? = null

        fun <T> unwrap(request: T): T = request

        fun <T> getConnection(): T? = null

        fun <T> setHeader(mutableRequest: T, name: String, value: String)
    }

    @JvmStatic
    fun <T> inject(carrier: T, uri: Uri, event: RumEvent, type: String?, accessor: RequestAccessor): T? {
        val target: Any? = accessor.getRequest<Any>() ?: accessor.unwrap(accessor.getConnection<Any>() ?: carrier)
        if (type == "b3") {
            accessor.setHeader(target, "b3", "${event.traceId}-${event.spanId}-1")
        } else {
            accessor.setHeader(target, "traceparent", "00-${event.traceId}-${event.spanId}-01")
        }
        @Suppress("UNCHECKED_CAST")
        return accessor.getBody(target) as T?
    }
}
