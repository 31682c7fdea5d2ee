/*
 * Stand-in for the map plug-in's offline controller (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 13 answers an offline request through. The map
 * SDK is not in this build.
 */
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.bindgen.Expected

abstract class OfflineController {
    companion object {
        @JvmStatic
        fun g(controller: OfflineController, callback: Function1<*, *>, id: String, value: Expected<*, *>): Unit =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}
