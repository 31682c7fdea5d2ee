/*
 * Stand-in for the map SDK's promoteId style value (not served): the static hook PluginHandler's
 * transformer calls. No map style is in this build.
 */
package com.mapbox.maps.extension.style.types

abstract class PromoteId {
    companion object {
        @JvmStatic
        fun a(promoteId: PromoteId, sourceId: String): Any? = throw UnsupportedOperationException("no map SDK in this build")
    }
}
