/*
 * Stand-ins for the map SDK's coalesced camera change callback (not served) that PluginHandler
 * implements and forwards to s9.g.
 */
package com.mapbox.maps

interface CameraState

interface CameraChangedCoalesced {
    val cameraState: CameraState
}

fun interface CameraChangedCoalescedCallback {
    fun run(coalesced: CameraChangedCoalesced)
}
