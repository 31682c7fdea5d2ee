/*
 * Stand-in for the media library's simple base player: the served media3-common 1.4.1 holds it,
 * but keeps the pending-operation hook that app.codec.DispatchRunnable kind 16 calls private under
 * another name, so the build leaves the served class out and this one takes its place, with the
 * executor hook that androidx.camera.camera2.impl.r_2 calls and the listener hook that
 * app.callbacks.CallbackForwarder calls.
 */
package androidx.media3.common

import app.futures.FutureResult

abstract class SimpleBasePlayer {
    companion object {
        @JvmStatic
        fun d(player: SimpleBasePlayer, operation: FutureResult): Any? =
            throw UnsupportedOperationException("no media player in this build")

        @JvmStatic
        fun t(player: SimpleBasePlayer, runnable: Runnable): Unit =
            throw UnsupportedOperationException("no media player in this build")

        @JvmStatic
        fun y(player: SimpleBasePlayer, listener: Player.Listener, flags: FlagSet): Unit =
            throw UnsupportedOperationException("no media player in this build")
    }
}
