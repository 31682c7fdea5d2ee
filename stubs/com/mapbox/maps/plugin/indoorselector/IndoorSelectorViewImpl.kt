/*
 * Stand-in for the map SDK's indoor floor selector view (not served): the member that
 * DispatchRunnable kind 15 and MultiTaskHolder's indoor callback call.
 */
package com.mapbox.maps.plugin.indoorselector

interface IndoorSelectorViewImpl {
    fun b()

    fun d(selectedFloorId: String?, floors: List<com.mapbox.maps.IndoorFloor>)
}
