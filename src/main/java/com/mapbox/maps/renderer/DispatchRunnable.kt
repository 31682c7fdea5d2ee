/*
 * Runs one action, chosen by the integer kind, on the object passed as payload, so a single
 * Runnable type can be posted to any executor or handler. run() switches on kind, casts payload to
 * the type that case expects, and either acts inline or hands off to one of the private helpers
 * below. The heavier paths copy pending values under a lock and write them out afterwards, send a
 * file-backed event queue in batches, and record crash and ANR exit records into files. Only kind
 * and payload are kept. The payload must match its kind, since each case casts it without a check.
 */
package com.mapbox.maps.renderer

import analytics.ApiException
import analytics.EventFile
import analytics.EventFileIterator
import analytics.EventTypeToken
import analytics.LegacyQueue
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.bluetooth.BluetoothDevice
import android.content.SharedPreferences
import android.util.Log
import com.tordenix.rum.AlibabaCloudRum
import com.tordenix.rum.capture.anr.CaptureANRService
import com.app.heygo.MainActivity
import com.app.heygo.MainApplication
import com.google.android.gms.internal.auth.q_2
import com.google.firebase.messaging.FirebaseMessaging
import com.mapbox.maps.plugin.indoorselector.IndoorSelectorViewImpl
import com.mapbox.maps.plugin.scalebar.ScaleBarImpl
import com.posthog.PostHogEvent
import app.sorting.KeyComparator
import app.audio.NativeEvidenceWriter
import effects.Effect
import app.view2.FrameDrawListener
import geo.DeferredAction
import geo.GeoWorker
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import messaging.IntentRequest
import messaging.ListenerKey
import app.service.PrefsHolder
import metadata.KeyValueMap
import metadata.MetadataStore
import no.nordicsemi.android.ble.u_2
import no.nordicsemi.android.ble.v_2
import no.nordicsemi.android.ble.w_2
import org.json.JSONObject
import prefs.MultiTaskHolderHolder
import queue.TaskQueue
import render.EffectHost
import render.Initializer
import scanner.ScanController
import metadata.MultiTaskHolder
import settings.AnalyticsConfig
import tasks.IteratorBase
import util.FileHelpers
import views.ReleasableController
import work.WorkQueue
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import java.util.NoSuchElementException

class DispatchRunnable : Runnable {
    /**
     * Must be non-null and of the type the chosen kind casts to; otherwise run() throws a
     * NullPointerException or ClassCastException from the cast.
     */
    val payload: Any?

    val kind: Int

    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    constructor(kind: Int, payload: Any?, extra: Any?) {
        this.kind = kind
        this.payload = payload
    }

    constructor(payload: Any?, device: BluetoothDevice?, data: ByteArray?, value: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Each branch only casts and calls, so any exception from the payload's own code escapes to
     * the thread running this Runnable, except in the two helpers that catch their own failures.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val fpsManager = payload as FpsManager
                FpsManager.a(fpsManager)
            }
            1 -> {
                val entry = payload as Map.Entry<*, *>
                val tokenId = (entry.key as ListenerKey).owner
                if (tokenId.isEnabled()) {
                    val messaging = tokenId.target as FirebaseMessaging
                    if (messaging.h(messaging.d())) {
                        // The read of k and the call to g happen under the FirebaseMessaging
                        // instance's lock, so no other code synchronized on that instance can run
                        // between them.
                        synchronized(messaging) {
                            if (!messaging.k) {
                                messaging.g(0L)
                            }
                        }
                    }
                }
            }
            2 -> {
                val networkUtils = payload as com.tordenix.rum.android.sdk.k0.a_2
                com.tordenix.rum.android.sdk.k0.a_2.d(networkUtils)
            }
            3 -> {
                val listener = payload as FrameDrawListener
                listener.frameCallback.invoke()
            }
            4 -> {
                val obj = payload as ScanController
                // Only clears the flag; later code that reads scheduled sees false.
                obj.scheduled = false
            }
            5 -> {
                val obj = payload as GeoWorker
                // Blocks the thread running this Runnable for 750 ms before starting the worker,
                // so it should not be posted to a UI or shared single thread.
                Thread.sleep(750L)
                obj.start()
            }
            6 -> {
                val runnable = payload as DeferredAction
                runnable.invoke()
            }
            7 -> {
                val obj = payload as PlatformViewsController
                PlatformViewsController.b(obj)
            }
            8 -> {
                val obj = payload as CaptureANRService
                obj.a()
            }
            9 -> { // writes the queued entries to preferences as one joined string
                val task = payload as MultiTaskHolderHolder
                // Iterating while holding the queue's lock stops code synchronized on the same
                // queue from changing it mid-join.
                synchronized(task.queue as ArrayDeque<*>) {
                    val sp = task.preferences as SharedPreferences
                    val builder = sp.edit()
                    val key = task.key as String
                    val queue = task.queue as ArrayDeque<*>
                    val strBuilder = StringBuilder()
                    // Every item is followed by the separator, including the last, so queue [a, b]
                    // with "," is stored as "a,b,".
                    for (item in queue) {
                        strBuilder.append(item)
                        strBuilder.append(task.separator as String)
                    }
                    // apply() commits in memory at once and writes to disk asynchronously.
                    builder.putString(key, strBuilder.toString()).apply()
                }
            }
            10 -> {
                val e0Task = payload as IntentRequest
                Log.w("FirebaseMessaging", "Service took too long to process intent: " +
                    e0Task.intent.action + " finishing.")
                // Completing with null releases anything waiting on the completion even though
                // processing was abandoned.
                e0Task.completion.complete(null)
            }
            11 -> {
                val holder = payload as LegacyQueue
                flushLegacyEvents(holder)
            }
            12 -> {
                val persistTask = payload as MultiTaskHolder
                var persisted: String? = null
                var hasData = false
                // The value is taken and its mark cleared under one lock, so a value set and
                // marked afterwards is written by a later run rather than lost; the slow store
                // write happens outside the lock.
                synchronized(persistTask.pendingValue as AtomicMarkableReference<*>) {
                    val ref = persistTask.pendingValue as AtomicMarkableReference<String>
                    if (ref.isMarked) {
                        persisted = ref.reference
                        ref.set(persisted, false)
                        hasData = true
                    }
                }
                if (hasData) {
                    val persistence = persistTask.store as MetadataStore
                    persistence.writeValue(persistTask.key as String, persisted)
                }
            }
            13 -> {
                val flushTask = payload as IteratorBase
                flushPendingEntries(flushTask)
            }
            14 -> {
                val disposeTask = payload as ReleasableController
                // A null token removes every pending callback and message on that handler before
                // the controllers are released.
                disposeTask.handler.removeCallbacksAndMessages(null)
                disposeTask.pending.clear()
                disposeTask.release(disposeTask.primary)
                disposeTask.release(disposeTask.secondary)
            }
            15 -> {
                val cleanTask = payload as IndoorSelectorViewImpl
                cleanTask.b()
            }
            16 -> {
                val mapboxTask = payload as EffectHost
                // The effects are reset while holding the host's lock, so code synchronized on the
                // host cannot change the collection mid-iteration.
                synchronized(mapboxTask) {
                    val iterator = mapboxTask.effects.iterator()
                    while (iterator.hasNext()) {
                        val effect = iterator.next() as Effect
                        effect.reset()
                    }
                }
            }
            17 -> {
                val prefs = payload as PrefsHolder
                // The same executor is cast to both TaskQueue and WorkQueue, so it must be both or
                // the casts throw.
                val editor = prefs.executor as TaskQueue
                val callback = ChannelMethodHandler(prefs, 23)
                val mEdit = editor as WorkQueue
                mEdit.enqueue(callback)
            }
            18 -> {
                val initTask = payload as Initializer
                initTask.initialize()
            }
            19 -> { // only requires a non-null payload
                payload as u_2
            }
            20 -> { // only requires a non-null payload
                payload as v_2
            }
            21 -> { // only requires a non-null payload
                payload as w_2
            }
            22 -> {
                val activity = payload as MainActivity
                MainActivity.sendNetworkChange(activity, null, 3)
            }
            24 -> {
                val listeners = payload as List<io.flutter.plugin.common.MethodChannel.Result>
                for (result in listeners) {
                    // Each pending Flutter result is answered with success(1); a Flutter result
                    // may be answered only once, so these results must not be replied to
                    // elsewhere.
                    result.success(1)
                }
            }
            25 -> {
                val sink = payload as io.flutter.plugin.common.EventChannel.EventSink
                // Reports an error with code "invalid_sensor_config" and null details to the Dart
                // listener of the event stream.
                sink.error("invalid_sensor_config", "target_hz 缺失或超出允许范围", null)
            }
            26 -> {
                val scaleBarImpl = payload as ScaleBarImpl
                scaleBarImpl.requestLayout()
            }
            27 -> {
                val latch = payload as java.util.concurrent.CountDownLatch
                // Lowers the latch count by one; threads blocked in await() resume when it reaches
                // zero.
                latch.countDown()
            }
            28 -> {
                val k3 = payload as AlibabaCloudRum.c
                AlibabaCloudRum.c.a(k3)
            }
            23 -> {
                val application = payload as MainApplication
                captureExitEvidence(application)
            }
            else -> {
                val processor = payload as com.tordenix.rum.android.sdk.b1.a_2
                com.tordenix.rum.android.sdk.b1.a_2.e(processor)
            }
        }
    }

    /**
     * Copies the marked key-value snapshot under the task's lock, clears the mark while keeping
     * the reference, then writes the copy outside the lock. An unmarked reference means nothing is
     * written.
     */
    private fun flushPendingEntries(flushTask: IteratorBase) {
        (flushTask.queuedRef as AtomicReference<Any?>).set(null)
        var map: Map<*, *>? = null
        synchronized(flushTask) {
            val markable = flushTask.pendingRef as AtomicMarkableReference<*>
            if (markable.isMarked) {
                val inner = markable.reference as KeyValueMap
                synchronized(inner) {
                    val fm = inner.keyValues
                    // The HashMap copy is taken under the inner map's lock, so the write below
                    // sees a fixed snapshot even if keyValues changes later.
                    map = Collections.unmodifiableMap(HashMap(fm))
                }
                val z = flushTask.pendingRef as AtomicMarkableReference<Any?>
                val obj = z.reference
                z.set(obj, false)
            }
        }
        if (map != null) {
            val callback = flushTask.target as MultiTaskHolder
            val persistence = callback.store as MetadataStore
            persistence.writeMap(callback.key as String, map, flushTask.flag)
        }
    }

    // Sends the events stored in the legacy queue file batch by batch and removes the sent ones
    private fun flushLegacyEvents(holder: LegacyQueue) {
        val config = holder.config
        val networkStatus = config.networkStatus
        // A null network status counts as connected; only a known disconnected state skips the
        // flush.
        if (networkStatus != null && !networkStatus.isConnected()) {
            config.logger.log("Network isn't connected.")
            return
        }
        // No storage path or no "<apiKey>.tmp" file means there is nothing to send.
        val storagePath = config.legacyStoragePath ?: return
        val directory = File(storagePath)
        val file = File(directory, "${config.apiKey}.tmp")
        if (!FileHelpers.existsSafely(file, config)) {
            return
        }
        var queueFile: EventFile? = null
        try {
            val builder = q_2(file)
            builder.a = true
            val eventFile = builder.b()
            queueFile = eventFile
            // Each pass reads entries from the head until maxBatchSize events are parsed, removing
            // entries that parse to null or fail to parse, and then sends that batch.
            while (eventFile.size != 0) {
                val events = ArrayList<PostHogEvent>()
                val iterator = EventFileIterator(eventFile)
                var count = 0
                while (iterator.hasNext()) {
                    val bytes = iterator.next() as ByteArray
                    try {
                        ByteArrayInputStream(bytes).use { stream ->
                            val serializer = config.serializer()
                            val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)
                            val event: PostHogEvent? = serializer.gson.fromJson(reader, EventTypeToken().type)
                            if (event != null) {
                                events.add(event)
                                count++
                            } else {
                                holder.removeCurrent(iterator, null)
                            }
                        }
                    } catch (e: Throwable) {
                        holder.removeCurrent(iterator, e)
                    }
                    if (events.size >= config.maxBatchSize) {
                        break
                    }
                }
                if (events.isEmpty()) {
                    // A pass that parsed nothing has already removed its bad entries, so the size
                    // check runs again with a smaller file.
                    continue
                }
                // sent events are removed; failed ones only when resending cannot help
                var deleteEvents = true
                try {
                    holder.api.send(events)
                } catch (e: ApiException) {
                    // Example: status 503 gives 503 >= 400, so the batch is dropped; status 302
                    // keeps it for a later flush. The rethrow then reaches the outer catch, which
                    // logs it and ends the whole flush.
                    deleteEvents = e.statusCode >= 400
                    throw e
                } catch (e: IOException) {
                    // Transient network failures keep the batch; any other IOException drops it.
                    // Exceptions of other types leave deleteEvents true, so that batch is removed
                    // as well.
                    deleteEvents = !isNetworkError(e)
                    throw e
                } finally {
                    if (deleteEvents && count > 0) {
                        // Runs before the rethrown exception leaves the loop, and also after a
                        // successful send, removing the count parsed events from the head.
                        removeEntries(eventFile, count, file, config)
                    }
                }
            }
        } catch (e: Throwable) {
            config.logger.log("Flushing legacy events failed: $e.")
        } finally {
            try {
                queueFile?.close()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Removes count entries from the head one by one. An empty queue deletes the backing file and
     * stops; any other error is logged and removal moves on to the next entry.
     */
    private fun removeEntries(eventFile: EventFile, count: Int, file: File, config: AnalyticsConfig) {
        for (i in 1..count) {
            try {
                eventFile.removeHead()
            } catch (e: NoSuchElementException) {
                FileHelpers.deleteSafely(file, config)
                break
            } catch (e: Throwable) {
                config.logger.log("Error deleting file: $e.")
            }
        }
    }

    /**
     * These failures count as transient, so flushLegacyEvents keeps the batch for a retry instead
     * of dropping it.
     */
    private fun isNetworkError(e: IOException): Boolean {
        return e is SocketTimeoutException || e is UnknownHostException ||
            e.message == "Canceled" || e is InterruptedIOException
    }

    // Stores crash and ANR exit records that were not captured yet, with their traces
    private fun captureExitEvidence(application: MainApplication) {
        // Records are handled in the order set by KeyComparator kind 2. The
        // captured_until_ms watermark moves to each record's timestamp once that record is done,
        // so a record whose timestamp is at or below it is skipped on every later run.
        val writer = NativeEvidenceWriter.INSTANCE
        try {
            val preferences = application.getSharedPreferences("aldavio_native_exit_evidence", 0)
            val capturedUntil = preferences.getLong("captured_until_ms", 0L)
            val activityManager = application.getSystemService("activity") as ActivityManager
            // Asks the system for at most 16 recent exit records of this package; pid 0 means any
            // process.
            val exitReasons = activityManager.getHistoricalProcessExitReasons(application.packageName, 0, 16)
            for (info in exitReasons.sortedWith(KeyComparator(2))) {
                if (info.timestamp <= capturedUntil) {
                    continue
                }
                // Other exit reasons write nothing but still move the watermark past them.
                if (info.reason == ApplicationExitInfo.REASON_CRASH ||
                    info.reason == ApplicationExitInfo.REASON_CRASH_NATIVE ||
                    info.reason == ApplicationExitInfo.REASON_ANR
                ) {
                    val baseName = "exit-" + info.timestamp + "-" + info.pid
                    // reads one byte more than the limit to detect truncation
                    val trace = info.traceInputStream?.use { input ->
                        val output = ByteArrayOutputStream()
                        val buffer = ByteArray(8192)
                        // Reads at most MAX_TRACE_BYTES + 1 bytes. After 256 full reads the output
                        // holds 2097152 bytes, which still passes the check, so one more byte is
                        // read; if it exists, size becomes 2097153 and the loop stops.
                        while (output.size() <= MAX_TRACE_BYTES) {
                            val read = input.read(buffer, 0, minOf(8192, MAX_TRACE_BYTES + 1 - output.size()))
                            if (read < 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        output.toByteArray()
                    }
                    val json = JSONObject().put("schema", "aldavio.native_crash.v1")
                        .put("kind", "application_exit")
                        .put("timestamp_ms", info.timestamp)
                        .put("reason_code", info.reason)
                        .put("description", info.description)
                        .put("process_name", info.processName)
                        .put("trace_available", trace != null)
                        .put("trace_truncated", trace != null && trace.size > MAX_TRACE_BYTES)
                        .put(
                            "trace_encoding",
                            if (info.reason == ApplicationExitInfo.REASON_CRASH_NATIVE) "tombstone_proto" else "text"
                        )
                    if (trace != null) {
                        // The extra detection byte is dropped before writing. A failed write
                        // returns before the watermark moves, so the same record is tried again on
                        // the next run.
                        if (!writer.writeEvidence(application, "$baseName.trace", trace.take(MAX_TRACE_BYTES).toByteArray())) {
                            return
                        }
                    }
                    if (!writer.writeEvidence(application, "$baseName.json", json.toString().toByteArray(Charsets.UTF_8))) {
                        return
                    }
                }
                // commit() writes synchronously, so the watermark is on disk before the next
                // record is handled.
                preferences.edit().putLong("captured_until_ms", info.timestamp).commit()
            }
        } catch (e: Exception) {
            // Any exception ends the scan; records not yet handled stay above the watermark and
            // are picked up later.
            Log.w("AldaVioDiagnostics", "exit evidence unavailable", e)
        }
    }

    companion object {
        /**
         * A 2 MiB cap on stored trace bytes; traces read up to one byte beyond it to mark
         * truncation.
         */
        private const val MAX_TRACE_BYTES = 2097152
    }
}
