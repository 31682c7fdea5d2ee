/*
 * Stand-in for the RUM SDK's touch tracker under a renamed name (not served): the static hook that
 * app.codec.DispatchRunnable kind 28 calls.
 */
package com.tordenix.rum.android.sdk.e

import android.view.MotionEvent

abstract class c {
    companion object {
        @JvmStatic
        fun a(tracker: c, event: MotionEvent): Any? =
            throw UnsupportedOperationException("no RUM SDK in this build")
    }
}
