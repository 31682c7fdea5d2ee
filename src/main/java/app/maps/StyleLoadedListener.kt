/*
 * Routes a map style-loaded event to the target chosen at construction, casting it on every event,
 * so the target must match its kind or the cast throws ClassCastException.
 */
package app.maps

import app.callbacks.StyleCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

/**
 * Style-loaded callback shared by three targets: kind 0 forwards the style to a
 * [StyleCallback], kind 1 to a [MapController] and any other kind to a [MapboxMap].
 */
class StyleLoadedListener(val target: Any, val kind: Int) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            0 -> (target as StyleCallback).invoke(style)
            1 -> MapController.e(target as MapController, style)
            else -> MapboxMap.f(target as MapboxMap, style)
        }
    }
}
