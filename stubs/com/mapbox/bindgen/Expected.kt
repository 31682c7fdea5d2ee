/*
 * Stand-in for the map SDK's result type (not served): its error and value types, and its
 * transformer, which PluginHandler implements.
 */
package com.mapbox.bindgen

class Expected<E, V> {
    fun interface Transformer<V, R> {
        fun invoke(input: V): R
    }
}
