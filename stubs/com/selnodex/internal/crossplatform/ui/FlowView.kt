/*
 * Stand-in for the paywall SDK's flow view (not served): the static hook that
 * app.codec.TaskDispatcher kind 25 calls. Nothing is shown.
 */
package com.selnodex.internal.crossplatform.ui

abstract class FlowView {
    companion object {
        @JvmStatic
        fun a(view: FlowView): Any? =
            throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
