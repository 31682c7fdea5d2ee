/*
 * Stand-in for the map SDK's result type (not served): only its transformer, which PluginHandler
 * implements.
 */
package com.mapbox.bindgen

class Expected {
    fun interface Transformer<V, R> {
        fun invoke(input: V): R
    }
}
