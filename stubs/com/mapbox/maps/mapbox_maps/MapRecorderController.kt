/*
 * Stand-in for the map plug-in's recorder controller (not served): the static hook that
 * app.pipeline.DelegatingInvoker kind 13 calls.
 */
package com.mapbox.maps.mapbox_maps

abstract class MapRecorderController {
    companion object {
        @JvmStatic
        fun a(callback: Function1<*, *>): Any? =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}
