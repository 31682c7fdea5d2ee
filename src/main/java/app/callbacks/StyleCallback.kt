/*
 * Receives a map style once it has loaded (StyleLoadedListener kind 0).
 */
package app.callbacks

import com.mapbox.maps.Style

fun interface StyleCallback {
    fun invoke(style: Style)
}
