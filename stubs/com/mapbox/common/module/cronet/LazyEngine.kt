/*
 * Stand-in for the map SDK's lazily built HTTP engine (not served): the renamed success hook that
 * ActivityCallbackAdapter mode 12 forwards to. It throws.
 */
package com.mapbox.common.module.cronet

object LazyEngine {
    @JvmStatic fun a(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")
}
