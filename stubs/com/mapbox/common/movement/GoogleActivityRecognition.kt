/*
 * Stand-in for the map SDK's activity recognition over play-services (not served): the renamed
 * success hook of its companion that ActivityCallbackAdapter's other modes forward to. It throws.
 */
package com.mapbox.common.movement

abstract class GoogleActivityRecognition {
    companion object {
        fun b(data: Any?, function: (Any?) -> Any?): Unit = throw UnsupportedOperationException("no map SDK in this build")
    }
}
