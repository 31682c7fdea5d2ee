/*
 * Stand-in for the map SDK's indoor floor selector view (not served): the member that
 * DispatchRunnable kind 15 calls.
 */
package com.mapbox.maps.plugin.indoorselector

interface IndoorSelectorViewImpl {
    fun b()
}
