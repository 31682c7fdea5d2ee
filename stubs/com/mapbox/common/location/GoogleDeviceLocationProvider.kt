/*
 * Stand-in for the map SDK's location provider over play-services location (not served): the
 * renamed success hooks that ActivityCallbackAdapter modes 8 to 11 forward to, and the failure hook
 * of app.callbacks.CallbackForwarder. It throws.
 */
package com.mapbox.common.location

object GoogleDeviceLocationProvider {
    @JvmStatic fun c(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic fun d(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic fun i(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic fun j(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic fun g(provider: GoogleDeviceLocationProvider, error: Exception): Unit = throw UnsupportedOperationException("no map SDK in this build")
}
