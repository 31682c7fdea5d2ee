/*
 * Stand-in for the map plug-in's camera listener (a renamed internal, not served) that
 * PluginHandler's camera callback forwards to.
 */
package s9

import com.mapbox.maps.CameraState

interface g {
    fun a(state: CameraState)
}
