/*
 * Stand-in for the RUM SDK's network timing model (not in the tree, not served): the moments of a
 * request's phases on the SDK's clock (-1 or 0 where a phase did not happen), its host, port,
 * redirects and the client that made it.
 */
package com.tordenix.rum.core.model.network

class NetStatusBean {
    @JvmField var requestHost: String? = null
    @JvmField var requestPort: Int? = null
    @JvmField var redirectCount = 0
    @JvmField var fetchStartTime = -1L
    @JvmField var firstCallStartTime = -1L
    @JvmField var dnsStartTime = -1L
    @JvmField var dnsEndTime = -1L
    @JvmField var tcpStartTime = -1L
    @JvmField var tcpEndTime = -1L
    @JvmField var sslStartTime = -1L
    @JvmField var sslEndTime = -1L
    @JvmField var connectionAcquiredTime = -1L
    @JvmField var requestStartTime = -1L
    @JvmField var requestHeadersEndTime = -1L
    @JvmField var requestBodyStartTime = -1L
    @JvmField var requestBodyEndTime = -1L
    @JvmField var responseStartTime = -1L
    @JvmField var responseHeadersEndTime = -1L
    @JvmField var responseBodyStartTime = -1L
    @JvmField var responseEndTime = -1L
    @JvmField var callEndTime = -1L
    @JvmField var connectionReleasedTime = -1L
    var requestType: String? = null
}
