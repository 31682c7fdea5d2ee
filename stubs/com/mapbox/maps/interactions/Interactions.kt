/*
 * Stand-ins for the map SDK's feature state and interaction callbacks (not served) that
 * androidx.activity.result.ActivityCallbackAdapter implements. Nothing calls them in this build.
 */
package com.mapbox.maps.interactions

class FeatureState

fun interface FeatureStateCallback {
    fun onFeatureState(featureState: FeatureState)
}

fun interface QueryRenderedFeaturesetFeaturesCallback {
    fun onQueryRenderedFeatures(features: List<*>)
}
