/*
 * Stand-in for the map SDK's style layer (a renamed internal, not served): its id and type as the
 * style value that a style manager adds, and the manager it is bound to.
 */
package layers

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager

class StyleLayer(val layerId: String, val type: String) {
    var styleManager: MapboxStyleManager? = null

    fun toValue(): Value = Value(hashMapOf("id" to Value(layerId), "type" to Value(type)))
}
