/*
 * Stand-in for the RUM SDK's resource content model (not in the tree, not served): what a request
 * and its response or error carried.
 */
package com.tordenix.rum.core.model.network

class ResourceParams {
    @JvmField var url: String? = null
    @JvmField var resourceMethod: String? = null
    @JvmField var resourceStatus = 0
    @JvmField var requestHeaderMap: Map<String, List<String>>? = null
    @JvmField var filteredRequestHeaders: Map<String, List<String>>? = null
    @JvmField var requestBody: String? = null
    @JvmField var responseHeaderMap: Map<String, List<String>>? = null
    @JvmField var filteredResponseHeaders: Map<String, List<String>>? = null
    @JvmField var responseBody: String? = null
    @JvmField var responseContentType: String? = null
    @JvmField var responseConnection: String? = null
    @JvmField var responseContentLength = 0L
    @JvmField var requestErrorStack: String? = null
    @JvmField var requestErrorMsg: String? = null
    @JvmField var property: MutableMap<String, Any?>? = null
}
