/*
 * Stand-ins for the RUM SDK's log producer header hook (not served) that IdentifierProvider
 * implements and hands on to; no RUM SDK is in this build.
 */
package com.tordenix.rum.producer.internal

interface LogProducerHttpHeaderInjector {
    fun injectHeaders(headers: Array<String>?, count: Int): Array<String>?
}

object HttpHeader {
    @JvmStatic
    fun getHeadersWithUA(headers: Array<String>?): Array<String>? = throw UnsupportedOperationException("no RUM SDK in this build")
}
