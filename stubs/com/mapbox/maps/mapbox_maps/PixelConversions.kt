/*
 * Stand-in for the map Flutter plug-in's pixel conversions (not served) that ConcatHelpers calls:
 * logical pixels times the display density give device pixels, and back.
 */
package com.mapbox.maps.mapbox_maps

import android.content.Context

fun Double.toDevicePixels(context: Context): Float = (this * context.resources.displayMetrics.density).toFloat()

fun Float.toLogicalPixels(context: Context): Double = (this / context.resources.displayMetrics.density).toDouble()
