/*
 * Stand-in for the RUM SDK's resource content filter (not in the tree, not served): headers that
 * the configuration masks keep their name with a masked value, and the text bodies of OkHttp
 * requests and responses are kept up to 1024 characters (a connection's bodies are streams that
 * the app reads, so none is kept for it).
 */
package com.tordenix.rum.android.sdk.resource

import com.tordenix.rum.android.sdk.install.InstallConfig
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class ResourceDataFilter<T>(private val config: InstallConfig) {
    fun filterRequestHeaders(headers: Map<String?, List<String>>?) = mask(headers)

    /** A connection's header map also holds its status line, under no name; that is left out. */
    fun filterResponseHeaders(headers: Map<String?, List<String>>?) = mask(headers)

    fun filterRequestBody(request: T): String? {
        val body = (request as? Request)?.body ?: return null
        if (!isText(body.contentType())) return null
        return Buffer().also { body.writeTo(it) }.readUtf8().take(BODY_LIMIT)
    }

    fun filterResponseBody(response: T): String? {
        val body = (response as? Response)?.body ?: return null
        if (!isText(body.contentType())) return null
        return response.peekBody(BODY_LIMIT.toLong()).string()
    }

    private fun mask(headers: Map<String?, List<String>>?) = headers?.filterKeys { it != null }?.mapValues { (name, values) ->
        if (config.maskedHeaders.any { it.equals(name, ignoreCase = true) }) values.map { "***" } else values
    }

    private fun isText(type: MediaType?) = type != null && (type.type == "text" || type.subtype.endsWith("json"))

    private companion object {
        const val BODY_LIMIT = 1024
    }
}
