/*
 * Stand-ins for the map SDK's common callbacks and progress types (not served): the offline switch
 * observer that app.callbacks.CallbackForwarder implements, and the lifecycle monitor hook and tile
 * region progress that androidx.camera.core.impl.utils.b_2 kinds 14, 16 and 17 hand on. The map SDK
 * is not in this build: the hook throws.
 */
package com.mapbox.common

fun interface OfflineSwitchObserver {
    fun statusChanged(isMapboxStackConnected: Boolean)
}

class LifecycleMonitoringState

class TileRegionLoadProgress

class TileRegionEstimateProgress

object LifecycleMonitorAndroid {
    @JvmStatic
    fun d(observer: Map.Entry<*, *>, state: LifecycleMonitoringState, message: String): Unit =
        throw UnsupportedOperationException("no map SDK in this build")
}
