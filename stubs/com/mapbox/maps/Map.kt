/*
 * Stand-ins for the map SDK's map, style and camera types (not served; its renderer is a host, so
 * no map is drawn): a style that keeps its layers' ids in order, a map that takes the style it is
 * given, and the camera and layer values the project's map helpers pass on.
 */
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value

class CameraOptions

class ScreenCoordinate(val x: Double, val y: Double)

/** Where a layer goes: above or below the named layer, at an index, or on top when all are null. */
class LayerPosition(val above: String?, val below: String?, val at: Int?)

class MapboxStyleException(message: String) : RuntimeException(message)

open class MapboxStyleManager {
    /** Layer ids, bottom first. */
    val layerIds = ArrayList<String>()
    val persistentLayerIds = HashSet<String>()

    /** [properties] holds the layer's "id"; an id already there or a position naming none fails. */
    fun addPersistentStyleLayer(properties: Value, position: LayerPosition?): Expected<String, Unit> {
        val id = ((properties.contents as Map<*, *>)["id"] as Value).contents as String
        if (id in layerIds) return Expected(error = "layer $id already exists")
        val index = when {
            position?.above != null -> layerIds.indexOf(position.above).let { if (it < 0) -1 else it + 1 }
            position?.below != null -> layerIds.indexOf(position.below)
            else -> position?.at ?: layerIds.size
        }
        if (index !in 0..layerIds.size) return Expected(error = "no layer at the position given for $id")
        layerIds.add(index, id)
        persistentLayerIds.add(id)
        return Expected(value = Unit)
    }
}

class Style : MapboxStyleManager() {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}

class MapboxMap {
    var style: Style? = null

    companion object {
        /** The map's style-loaded hook: the map takes the loaded style. */
        @JvmStatic
        fun f(map: MapboxMap, style: Style) {
            map.style = style
        }

        @JvmStatic
        fun t(observer: NativeObserver, error: MapLoadingError): Unit = throw UnsupportedOperationException("no map SDK in this build")

        @JvmStatic
        fun v(map: MapboxMap, error: MapLoadingError): Unit = throw UnsupportedOperationException("no map SDK in this build")
    }
}

/** The map plug-in's controller, of which only its style-loaded hook is called; no plug-in runs here. */
abstract class MapController {
    companion object {
        @JvmStatic
        fun e(controller: MapController, style: Style): Unit = throw UnsupportedOperationException("no map plug-in in this build")

        @JvmStatic
        fun b(controller: MapController, coalesced: CameraChangedCoalesced): Unit = throw UnsupportedOperationException("no map plug-in in this build")
    }
}

/** The map's recorder, whose playback-finished hook app.callbacks.CallbackForwarder calls. */
object MapboxMapRecorder {
    @JvmStatic
    fun a(onFinished: () -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")
}
