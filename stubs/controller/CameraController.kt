/*
 * Stand-in for the event transport runtime's uploader (a renamed internal, not served) that
 * androidx.camera.camera2.impl.e kind 1 makes one attempt with: its context, its guarded queue
 * (see m3/EventScheduler.kt), the event store, the retry scheduler and the request it runs. Nothing
 * in this build creates one.
 */
package controller

import android.content.Context
import dispatch.Dispatcher
import h3.RequestToken
import render.RenderHandle

abstract class CameraController(
    @JvmField val context: Context,
    @JvmField val dispatcher: Dispatcher,
    @JvmField val renderHandle: RenderHandle?,
    @JvmField val retryScheduler: RetryScheduler,
) {
    abstract fun runRequest(token: RequestToken, attempt: Int)

    interface RetryScheduler {
        fun schedule(token: RequestToken, attempt: Int, force: Boolean)
    }
}
