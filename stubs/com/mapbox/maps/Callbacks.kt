/*
 * Stand-ins for the map SDK's callbacks, style manager and loading error (not served) that
 * androidx.activity.result.ActivityCallbackAdapter and app.callbacks.CallbackForwarder implement
 * and hand on, and the style pack progress of androidx.camera.core.impl.utils.b_2 kind 15. No map runs in this
 * build: nothing calls them.
 */
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected
import org.json.JSONException

open class StyleManager

class MapLoadingError

fun interface MapLoadingErrorDelegate {
    fun sendMapLoadingError(error: MapLoadingError)
}

class NativeObserver

class PerformanceStatistics

fun interface PerformanceStatisticsCallback {
    fun run(statistics: PerformanceStatistics)
}

fun interface PlaybackFinished {
    fun run()
}

class StylePackLoadProgress

fun interface AsyncOperationResultCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface FeatureStateOperationCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface QueryFeatureExtensionCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface QueryFeatureStateCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface QueryRenderedFeaturesCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface QuerySourceFeaturesCallback {
    @Throws(JSONException::class)
    fun run(result: Expected<*, *>)
}

fun interface SnapshotResultCallback {
    fun onSnapshotResult(bitmap: Bitmap?, error: String?)
}

fun interface StyleManagerCallback {
    fun run(styleManager: StyleManager)
}

fun interface StyleManagerErrorCallback {
    fun run(styleManager: StyleManager, error: MapLoadingError)
}
