/*
 * Stand-in for the map plug-in's snapshotter controller (not served): the renamed hooks that
 * ActivityCallbackAdapter's snapshot callbacks forward to. No map runs in this build: each throws.
 */
package com.mapbox.maps.mapbox_maps.snapshot

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected

object SnapshotterController {
    @JvmStatic fun a(function: (Any?) -> Any?, bitmap: Bitmap?, error: String?): Unit = throw UnsupportedOperationException("no map SDK in this build")

    @JvmStatic fun b(function: (Any?) -> Any?, result: Expected<*, *>): Unit = throw UnsupportedOperationException("no map SDK in this build")
}
