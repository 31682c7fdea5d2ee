/*
 * Stand-in for the map plug-in's offline controller (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 13 answers an offline request through, and the
 * progress hooks of it and of the tile store controller that androidx.camera.core.impl.utils.b_2
 * kinds 15 to 17 post. The map
 * SDK is not in this build.
 */
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.bindgen.Expected

abstract class OfflineController {
    companion object {
        @JvmStatic
        fun g(controller: OfflineController, callback: Function1<*, *>, id: String, value: Expected<*, *>): Unit =
            throw UnsupportedOperationException("no map SDK in this build")

        @JvmStatic
        fun q(controller: OfflineController, id: String, progress: com.mapbox.maps.StylePackLoadProgress): Unit =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}

abstract class TileStoreController {
    companion object {
        @JvmStatic
        fun t(controller: TileStoreController, id: String, progress: com.mapbox.common.TileRegionLoadProgress): Unit =
            throw UnsupportedOperationException("no map SDK in this build")

        @JvmStatic
        fun u(controller: TileStoreController, id: String, progress: com.mapbox.common.TileRegionEstimateProgress): Unit =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}
