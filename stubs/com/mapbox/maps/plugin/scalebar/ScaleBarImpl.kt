/*
 * Stand-in for the map SDK's scale bar view (not served): the member that DispatchRunnable kind 26
 * calls.
 */
package com.mapbox.maps.plugin.scalebar

interface ScaleBarImpl {
    fun requestLayout()
}
