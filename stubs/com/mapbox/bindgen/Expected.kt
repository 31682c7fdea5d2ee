/*
 * Stand-in for the map SDK's result type (not served): its error and value types, its error
 * (null on success) and value, and its transformer, which PluginHandler implements.
 */
package com.mapbox.bindgen

class Expected<E, V>(val error: E? = null, val value: V? = null) {
    fun interface Transformer<V, R> {
        fun invoke(input: V): R
    }
}
