/*
 * Stand-in hooks for lambda bodies of the served media3-common SimpleBasePlayer, which keeps them
 * private under other names (the served SimpleBasePlayer stays): the pending-operation hook that
 * app.codec.DispatchRunnable kind 16 calls, the executor hook that
 * androidx.camera.camera2.impl.r_2 calls and the listener hook that
 * app.callbacks.CallbackForwarder calls. No job runs them: each throws.
 */
package androidx.media3.common

import app.futures.FutureResult

object SimpleBasePlayerHooks {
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
