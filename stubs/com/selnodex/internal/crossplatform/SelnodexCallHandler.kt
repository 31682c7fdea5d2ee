/*
 * Stand-ins for the paywall SDK's cross-platform call handler (not served): the purchase and web
 * paywall arguments, the result callback, and the static hooks that
 * androidx.camera.camera2.impl.ActionRunnable kinds 9 and 10 start a web paywall or a purchase
 * with, and the activity provider that app.callbacks.CallbackForwarder implements. No paywall SDK is in this build: nothing is shown, bought or granted.
 */
package com.selnodex.internal.crossplatform

import android.app.Activity

interface WebPaywallArgs

interface MakePurchaseArgs

interface ResultCallback

abstract class SelnodexCallHandler {
    companion object {
        @JvmStatic
        fun j(args: WebPaywallArgs, activity: Activity, callback: ResultCallback, handler: SelnodexCallHandler): Unit =
            throw UnsupportedOperationException("no paywall SDK in this build")

        @JvmStatic
        fun J(activity: Activity, args: MakePurchaseArgs, callback: ResultCallback, handler: SelnodexCallHandler): Unit =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}

fun interface ActivityProvider {
    fun invoke(): Activity?
}
