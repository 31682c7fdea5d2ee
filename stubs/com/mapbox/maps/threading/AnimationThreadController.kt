/*
 * Stand-in for the map SDK's animation thread controller (not served): animators run on the main
 * looper here, so both posts go there.
 */
package com.mapbox.maps.threading

import android.os.Handler
import android.os.Looper

object AnimationThreadController {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postOnAnimatorThread(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun postOnMainThread(task: Runnable) {
        mainHandler.post(task)
    }
}
