/*
 * Packs many unrelated deferred actions into one Runnable. The kind fixed at construction picks
 * the branch, and arg is cast to the type that branch needs, so a mismatched pair fails with
 * ClassCastException only when run() executes. Most branches are one-shot calls, such as finishing
 * an activity, re-enabling a view, failing a pending call or starting or disconnecting a client.
 * Kinds 7, 13 and 17 post this same instance again on a handler to form polling loops, and kind 14
 * drains a work queue. Any kind above 17 clears an expired app set ID.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.media3.common.Player
import api.ClientConnection
import api.ConnectionEntry
import app.bridge.FlutterBridge
import callback.ResultCallback
import com.tordenix.rum.producer.LogProducerClient
import com.alipay.sdk.app.PayResultActivity
import com.app.heygo.background.HeyGoRideService
import com.google.android.gms.common.ConnectionResult
import holder.HandlerHolder
import player.PlaybackTracker
import power.WakeLockWrapper
import reporting.ErrorReporter
import scanner.ZoomController
import scanner.ZoomReason
import shared.ValueHolder
import tasks.CallbackEntry
import com.google.android.gms.tasks.TaskCompletionSource as CompletionSource
import tasks.TaskCallback
import util.TaskLog
import work.WorkRunner
import java.io.IOException
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

class ActionRunnable(val arg: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (arg as com.alipay.sdk.m.c0.d_2).a.finish()
            }

            1 -> {
                (arg as View).isEnabled = true
            }

            // trySetException succeeds only while the source is still pending, so if a response
            // already completed it, the timeout changes nothing and logs nothing.
            2 -> {
                val e: Exception = IOException("TIMEOUT")
                if ((arg as CompletionSource<*>).trySetException(e)) {
                    Log.w("Rpc", "No response")
                }
            }

            3 -> {
                (arg as ClientConnection).start()
            }

            4 -> {
                // Here arg is a MultiTaskHolder whose data holds the ClientConnection, and the
                // disconnect reason names the client's runtime class.
                val connection = (arg as MultiTaskHolder).data as ClientConnection
                val name = connection.client.javaClass.name
                connection.client.disconnect(
                    name + " disconnecting because it was signed out."
                )
            }

            5 -> {
                (arg as ConnectionEntry).listener.onConnectionFailed(ConnectionResult(4, null, null))
            }

            // Auto-reset of zoom, all under the controller lock: zoom returns to 1.0 only when
            // state is 2, the controller is not closed, resetTask exists and is not cancelled, the
            // ratio is above 1 and at least options.resetDelay has elapsed. For example, ratio 2.0
            // with elapsed equal to resetDelay resets, while ratio 1.0 does nothing.
            6 -> {
                val controller = arg as ZoomController
                val lock = controller.lock
                synchronized(lock) {
                    if (controller.state == 2 && !controller.closed.get()) {
                        val future: Future<*>? = controller.resetTask
                        if (future != null && !future.isCancelled &&
                            (controller.zoomRatio > 1.0f && controller.elapsed() >= controller.options.resetDelay)
                        ) {
                            ZoomController.LOG.debug("Reset zoom = 1")
                            controller.setZoom(1.0f, ZoomReason.SCANNER_AUTO_ZOOM_AUTO_RESET, null)
                        }
                    }
                }
            }

            // Polling loop: it updates the bridge, then posts itself again after 1000 ms as long
            // as active is true. Clearing active ends the loop after at most one more update.
            7 -> {
                val b = arg as FlutterBridge
                b.update()
                if (b.active) {
                    b.handler.postDelayed(this, 1000L)
                }
            }

            8 -> (arg as ResultCallback).invoke(null)
            9 -> {
                // Exceptions from handle are passed to ErrorReporter, so they do not propagate out
                // of run().
                try {
                    HandlerHolder.handle(arg as HandlerHolder)
                } catch (e2: Exception) {
                    ErrorReporter.report(e2)
                }
            }

            10 -> {
                (arg as Activity).finish()
            }

            // Timeout guard under the wrapper's lock. If the lock is still held, the runnable logs
            // the forced release and calls releaseAll. If it is still held after that, it sets
            // count to 1 and calls release() once more.
            11 -> {
                val wakeLock = arg as WakeLockWrapper
                val lock = wakeLock.lock
                synchronized(lock) {
                    if (wakeLock.isHeld()) {
                        Log.e(
                            "WakeLock",
                            wakeLock.tag.toString() + " ** IS FORCE-RELEASED ON TIMEOUT **"
                        )
                        wakeLock.releaseAll()
                        if (wakeLock.isHeld()) {
                            wakeLock.count = 1
                            wakeLock.release()
                        }
                    }
                }
            }

            12 -> {
                val entry = arg as CallbackEntry
                // The callback is read and invoked while entry.lock is held, so code that takes
                // the same lock cannot swap it mid-call. A null callback is skipped.
                synchronized(entry.lock) {
                    val callback: TaskCallback? = entry.callback as TaskCallback?
                    callback?.call()
                }
            }

            13 -> {
                // Refreshes the notification every second only while arg is still the current
                // HeyGoRideService instance and its rideState is non-null. Otherwise the loop
                // stops without posting again.
                val instance = HeyGoRideService.instance
                val service = arg as HeyGoRideService
                if (instance === service && service.rideState != null) {
                    HeyGoRideService.refreshNotification(service)
                    service.handler.postDelayed(this, 1000L)
                }
            }

            14 -> {
                // Worker loop: each pass takes the next task under the runner's monitor and runs
                // it outside the monitor, returning as soon as nextTask yields null. Timing is
                // measured only when FINE logging is on; otherwise nanoTime stays -1 and is never
                // read.
                while (true) {
                    val runner = arg as WorkRunner
                    val task = synchronized(runner) {
                        runner.nextTask()
                    } ?: return
                    val queue = task.queue!!
                    val isLoggable = WorkRunner.logger.isLoggable(Level.FINE)
                    var nanoTime = -1L
                    if (isLoggable) {
                        nanoTime = System.nanoTime()
                        TaskLog.log(task, queue, "starting")
                    }
                    try {
                        WorkRunner.run(runner, task)
                    } catch (e: Throwable) {
                        // Hand the loop to a fresh worker before the failure propagates.
                        try {
                            (runner.backend.executor as ThreadPoolExecutor).execute(this)
                            // The caught Throwable is rethrown only after this loop has been
                            // handed to the executor, and the finally block still logs the failed
                            // run's duration.
                            throw e
                        } finally {
                            if (isLoggable) {
                                TaskLog.log(
                                    task, queue,
                                    "failed a run in " + TaskLog.formatDuration(System.nanoTime() - nanoTime)
                                )
                            }
                        }
                    }
                    if (isLoggable) {
                        TaskLog.log(
                            task, queue,
                            "finished run in " + TaskLog.formatDuration(System.nanoTime() - nanoTime)
                        )
                    }
                }
            }

            // The native producer is destroyed while the write side of lifecycleLock is held, so
            // this excludes any holder of the read side, and the unlock in finally runs even if
            // the native call throws.
            15 -> {
                val b2 = arg as LogProducerClient
                val writeLock = b2.lifecycleLock.writeLock()
                writeLock.lock()
                try {
                    b2.nativeDestroyLogProducer(b2.producer)
                } finally {
                    writeLock.unlock()
                }
            }

            16 -> {
                (arg as PayResultActivity).finish()
            }

            17 -> {
                // Player polling: progress is updated only when the buffered position differs from
                // lastBufferedPosition. The runnable posts itself again after 200 ms in state 2,
                // after 500 ms in state 3 with playWhenReady, and after 1000 ms in state 3 without
                // it. It stops in any other state or when player is null.
                val tracker = arg as PlaybackTracker
                val exoPlayer: Player? = tracker.player
                if (exoPlayer != null) {
                    if (exoPlayer.bufferedPosition != tracker.lastBufferedPosition) {
                        tracker.updateProgress()
                    }
                    when (tracker.player.playbackState) {
                        2 -> {
                            tracker.handler.postDelayed(this, 200L)
                        }

                        3 -> {
                            if (tracker.player.playWhenReady) {
                                tracker.handler.postDelayed(this, 500L)
                            } else {
                                tracker.handler.postDelayed(this, 1000L)
                            }
                        }
                    }
                }
            }

            else -> {
                // arg must be a ValueHolder whose first is a Context.
                objFetchAppSetID(arg as ValueHolder, arg.first as Context)
            }
        }
    }

    /**
     * Expiry is the last-used time plus 33696000000 ms. For example, a stored time of 1000 gives
     * 33696001000, and any current time after that clears the ID. A missing time (-1) never
     * expires.
     */
    private fun objFetchAppSetID(arg: ValueHolder, context: Context) {
        // Check if app set ID stored locally is outdated.
        val storedTime = ValueHolder.getPreferences(context).getLong("app_set_id_last_used_time", -1)
        val expirationTimestamp = if (storedTime != -1L) {
            storedTime + 33696000000L
        } else {
            -1L
        }
        // The ID and its time are removed by separate synchronous commits. A failed commit is only
        // logged, naming the package when it is non-empty, and does not stop the second removal.
        if (-1L != expirationTimestamp && System.currentTimeMillis() > expirationTimestamp) {
            // App set ID has expired, delete it and the last used time.
            if (!ValueHolder.getPreferences(context).edit().remove("app_set_id").commit()) {
                val packageName: String = context.packageName.toString()
                Log.e(
                    "AppSet",
                    if (packageName.isNotEmpty())
                        "Failed to clear app set ID generated for App $packageName"
                    else
                        "Failed to clear app set ID generated for App "
                )
            }
            // The time is removed from the app_set_id_storage preferences file, opened here
            // directly rather than through ValueHolder.getPreferences.
            if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit()
                    .remove("app_set_id_last_used_time").commit()
            ) {
                val packageName: String = context.packageName.toString()
                Log.e(
                    "AppSet",
                    if (packageName.isNotEmpty())
                        "Failed to clear app set ID last used time for App $packageName"
                    else
                        "Failed to clear app set ID last used time for App "
                )
            }
        }
    }

    /**
     * Shorthand for the connection-failure action, kind 5.
     */
    constructor(entry: ConnectionEntry) : this(entry, 5)

}
