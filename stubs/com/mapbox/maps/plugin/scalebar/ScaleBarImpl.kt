/*
 * Stand-in for the map SDK's scale bar view (not served): the members that DispatchRunnable kind 26
 * and ScaleBarHandler call, the canvas it last drew on (l) and its settings, of which the redraw
 * interval in milliseconds (p).
 */
package com.mapbox.maps.plugin.scalebar

import android.graphics.Canvas

interface ScaleBarImpl {
    val l: Canvas?
    val settings: ScaleBarSettings

    fun requestLayout()

    fun invalidate()

    fun draw(canvas: Canvas)
}

class ScaleBarSettings(val p: Long)
