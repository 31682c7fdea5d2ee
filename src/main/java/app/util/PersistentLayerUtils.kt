/*
 * Registers a style layer as persistent on a style manager and turns a returned error into a
 * MapboxStyleException.
 */
package app.util

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.MapboxStyleManager
import layers.StyleLayer

/** Adds [layer] as a persistent layer at [position] in this style layer list */
fun MapboxStyleManager.addPersistentLayer(
    layer: StyleLayer,
    position: LayerPosition
) {
    // The layer stays bound to this manager even when the add fails.
    layer.styleManager = this
    addPersistentStyleLayer(layer.toValue(), position).error?.let {
        throw MapboxStyleException("Add persistent layer failed: $it")
    }
}
