/*
 * Stand-in for the map SDK's native map (not served): the static hook that app.codec.TaskDispatcher
 * runs for any other kind.
 */
package com.mapbox.maps

abstract class NativeMapImpl {
    companion object {
        @JvmStatic
        fun a(map: NativeMapImpl): Any? =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}
