/*
 * Stand-ins for the map plug-in's controllers (not served): the renamed static hooks that
 * ActivityCallbackAdapter and CameraDispatchFunction kinds 18 to 29 forward to (map, style, options,
 * gesture, interaction, logging and performance results; app.callbacks.CallbackForwarder's
 * performance statistics). No map runs in this build: each throws.
 */
package com.mapbox.maps.mapbox_maps

import com.mapbox.bindgen.Expected
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.StyleManager
import com.mapbox.maps.interactions.FeatureState

/**
 * Every hook below ends in absent(), whose Nothing type lets it serve as the body whether the hook
 * returns Unit or Any?, so its arguments are never read: no callback passed in is invoked and no
 * Expected, FeatureState or statistics value reaches one.
 */
private fun absent(): Nothing = throw UnsupportedOperationException("no map SDK in this build")

object ExtentionsKt {
    @JvmStatic fun b(value: Any?, function: (Any?) -> Any?): Any? = absent()

    @JvmStatic fun c(value: Any?, function: (Any?) -> Any?): Any? = absent()
}

object MapInterfaceController {
    @JvmStatic fun b(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun c(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun d(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun e(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun i(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun j(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun l(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun o(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun p(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()

    @JvmStatic fun h(function: (Any?) -> Any?, featureState: FeatureState): Unit = absent()

    @JvmStatic fun k(features: List<*>, function: (Any?) -> Any?): Unit = absent()
}

object MapboxOptionsController {
    @JvmStatic fun a(function: (Any?) -> Any?, result: Expected<*, *>): Unit = absent()
}

object StyleController {
    @JvmStatic fun e(function: (Any?) -> Any?, styleManager: StyleManager, error: MapLoadingError): Unit = absent()

    @JvmStatic fun f(function: (Any?) -> Any?, styleManager: StyleManager): Unit = absent()
}

object GestureController {
    @JvmStatic fun a(result: Any?): Any? = absent()

    @JvmStatic fun b(result: Any?): Any? = absent()

    @JvmStatic fun e(result: Any?): Any? = absent()

    @JvmStatic fun f(result: Any?): Any? = absent()
}

object InteractionsController {
    @JvmStatic fun e(result: Any?): Any? = absent()

    @JvmStatic fun f(result: Any?): Any? = absent()

    @JvmStatic fun g(result: Any?): Any? = absent()

    @JvmStatic fun i(result: Any?): Any? = absent()

    @JvmStatic fun j(result: Any?): Any? = absent()

    @JvmStatic fun k(result: Any?): Any? = absent()
}

object LoggingController {
    @JvmStatic fun b(result: Any?): Any? = absent()
}

object PerformanceStatisticsController {
    @JvmStatic fun b(result: Any?): Any? = absent()

    @JvmStatic fun a(controller: PerformanceStatisticsController, statistics: com.mapbox.maps.PerformanceStatistics): Any? = absent()
}
