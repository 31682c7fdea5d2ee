/*
 * Stand-in for the Google API client's task call builder (a renamed internal, not served).
 */
package api

/**
 * The request that TelemetryApi.sendTelemetry fills: the features it needs, whether missing ones
 * are resolved, and the remote call; build hands it on as it is.
 */
class ApiRequestBuilder private constructor() {
    @JvmField
    var features: Array<com.google.android.gms.common.Feature>? = null

    @JvmField
    var autoResolve: Boolean = true

    @JvmField
    var remoteCall: Any? = null

    fun build(): ApiRequestBuilder = this

    companion object {
        @JvmStatic
        fun create(): ApiRequestBuilder = ApiRequestBuilder()
    }
}
