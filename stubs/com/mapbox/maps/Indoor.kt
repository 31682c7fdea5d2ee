/*
 * Stand-ins for the map SDK's indoor types (not served) that MultiTaskHolder's indoor callback
 * receives and hands on.
 */
package com.mapbox.maps

interface IndoorFloor

interface IndoorState {
    val floors: List<IndoorFloor>
    val selectedFloorId: String?
}

interface IndoorManager {
    fun interface OnIndoorUpdatedCallback {
        fun onIndoorUpdated(indoorState: IndoorState)
    }
}
