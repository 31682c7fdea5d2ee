/*
 * Stand-in for the map SDK's debug options controller (not served): the static hook that
 * app.callbacks.CallbackForwarder hands a camera change to. It throws.
 */
package com.mapbox.maps.debugoptions

import com.mapbox.maps.CameraChangedCoalesced

abstract class DebugOptionsController {
    companion object {
        @JvmStatic
        fun a(controller: DebugOptionsController, coalesced: CameraChangedCoalesced): Unit =
            throw UnsupportedOperationException("no map SDK in this build")
    }
}
