/*
 * Stand-in for the map SDK's HTTP client module (not served): the renamed static hooks that
 * androidx.camera.camera2.impl.h kinds 3 and 4 post a request's error and failure to, and the
 * offline switch hook of app.callbacks.CallbackForwarder. The map SDK
 * is not in this build: each throws.
 */
package com.mapbox.common.module

import com.mapbox.common.HttpRequestError
import com.mapbox.common.http_backend.RequestObserver

object MapboxHttpClient {
    @JvmStatic
    fun e(observer: RequestObserver, id: Long, error: HttpRequestError): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic
    fun c(observer: RequestObserver, id: Long, failure: Exception): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic
    fun a(client: MapboxHttpClient, connected: Boolean): Unit = throw UnsupportedOperationException("no map SDK in this build")
}
