/*
 * Stand-in for the map SDK renderer's frame-rate manager (the map SDK is not served): only the
 * static hook that DispatchRunnable kind 0 runs. No renderer is in this build.
 */
package com.mapbox.maps.renderer

abstract class FpsManager {
    companion object {
        @JvmStatic
        fun a(manager: FpsManager): Unit = throw UnsupportedOperationException("no map renderer in this build")
    }
}
