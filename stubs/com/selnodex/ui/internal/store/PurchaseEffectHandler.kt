/*
 * Stand-ins for the paywall SDK's purchase effects (not served): the effect and the static hook
 * that androidx.camera.camera2.impl.ActionRunnable kind 12 runs one with. No paywall SDK is in
 * this build: nothing is bought or granted.
 */
package com.selnodex.ui.internal.store

import android.app.Activity

interface Effect

abstract class PurchaseEffectHandler {
    companion object {
        @JvmStatic
        fun a(activity: Activity, effect: Effect, handler: PurchaseEffectHandler, callback: Function1<*, *>): Unit =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
