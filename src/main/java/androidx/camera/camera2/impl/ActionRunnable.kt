/*
 * Packs one deferred action into a Runnable: a receiver and three arguments are stored untyped,
 * and the integer kind picks what run does with them. Most kinds cast the four values and pass
 * them to a static helper. These cover camera capture callbacks, surface processors, media
 * preloading, purchase and web-view callbacks, plugin setup and proxy handling. A few kinds carry
 * their whole body inline: scanning Compose semantics for replay mask rectangles, streaming logcat
 * lines into console events, writing session metadata files, scheduling a transport event, feeding
 * audio bytes to an AudioTrack and running a payment request. Whoever builds an instance must pair
 * each kind with values of exactly the types its branch casts to, because nothing is checked until
 * run executes.
 */
package androidx.camera.camera2.impl

import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.adapter.CaptureResultAdapter
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.g
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException

import com.selnodex.internal.crossplatform.SelnodexCallHandler
import com.selnodex.internal.crossplatform.MakePurchaseArgs
import com.selnodex.internal.crossplatform.ResultCallback
import com.selnodex.internal.crossplatform.WebPaywallArgs
import com.selnodex.internal.crossplatform.ui.SelnodexUiDialog
import com.selnodex.internal.crossplatform.ui.SelnodexUiDialogConfig
import com.selnodex.internal.crossplatform.ui.CrossplatformUiHelper
import com.selnodex.ui.internal.store.Effect
import com.selnodex.ui.internal.store.PurchaseEffectHandler
import com.tordenix.rum.android.sdk.okhttp.ResourceEventListener as d_2
import com.alipay.sdk.app.PayTask
import com.mapbox.bindgen.Expected
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.posthog.internal.replay.RRPluginEvent
import com.posthog.internal.replay.capture

import ui.hittest.CaptureOwner
import ui.hittest.ComposeNodeReflection
import ui.hittest.ReplayMaskKeys

import e3.ScheduleCallback

import f3.DefaultTransportBackend

import app.view2.LogcatCollector
import app.view2.LogcatParser

import h3.RequestToken
import h3.TransportEvent

import i3.TransportBackend

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import app.tasks2.IoUtils

import app.channel.BinaryPayload
import app.channel.NamedStringMessage

import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference

import kotlin.jvm.internal.Ref

import l6.MetadataFileStore

import app.push.EventEmitter

import m3.EventScheduler

import o3.TaskQueue

import okhttp3.Call as ProxySession
import okhttp3.HttpUrl as SurfacePolicy

import com.google.android.gms.tasks.TaskCompletionSource as CompletionSource

import p6.ComponentResolver

import app.audio.EventSinkRunnable
import app.audio.PlayerRunnable
import app.audio.ResultReplyRunnable
import app.audio.VoiceBroadcastController

import app.pay.DirectPayPlugin

import s5.PreloadListener

import app.device.DeviceIdentityManager

import ub.c as DownloadEvent

import codec.EnvHolder
import codec.EnvMode

import kotlin.Function1 as Callback

import analytics.PostHogClient

/**
 * The kind is fixed at construction and read only by run. Slot order is positional, so a value in
 * the wrong slot fails with ClassCastException when its branch casts it, not when the object is
 * built. Kind 13 is the one helper call that takes the slots out of order, passing secondArg first
 * and receiver second.
 */
class ActionRunnable(
    val receiver: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        // Exactly one branch runs per call. Any value outside 0..28 falls to the else branch, so
        // an unknown kind still makes the proxy call rather than doing nothing.
        when (kind) {
            // Kinds 0 and 2 serve the same container with a session and a request; 0 carries a
            // completed TotalCaptureResult and 2 a CaptureFailure, so success and failure reach
            // different helpers.
            0 ->
                CameraCallbackMap.l(
                    receiver as CameraUseCaseAdapter.CaptureCallbackContainer,
                    firstArg as CameraCaptureSession,
                    secondArg as CaptureRequest,
                    thirdArg as TotalCaptureResult,
                )
            // Kinds 1 and 3 make the same split for a CameraCaptureCallback with RequestMetadata:
            // 1 passes a CaptureResultAdapter, 3 a CameraCaptureFailure.
            1 ->
                CameraCallbackMap.d(
                    receiver as CameraCaptureCallback,
                    firstArg as CameraCallbackMap,
                    secondArg as RequestMetadata,
                    thirdArg as CaptureResultAdapter,
                )
            2 ->
                CameraCallbackMap.e(
                    receiver as CameraUseCaseAdapter.CaptureCallbackContainer,
                    firstArg as CameraCaptureSession,
                    secondArg as CaptureRequest,
                    thirdArg as CaptureFailure,
                )
            3 ->
                CameraCallbackMap.f(
                    receiver as CameraCaptureCallback,
                    firstArg as CameraCallbackMap,
                    secondArg as RequestMetadata,
                    thirdArg as CameraCaptureFailure,
                )
            // Output options, Executor and OnImageSavedCallback travel together, so the whole save
            // call can run on whatever thread runs this Runnable.
            4 ->
                ImageCapture.f(
                    receiver as ImageCapture,
                    firstArg as ImageCapture.OutputFileOptions,
                    secondArg as Executor,
                    thirdArg as ImageCapture.OnImageSavedCallback,
                )
            // Kinds 5 and 6 take identical arguments, a DynamicRange, a map and a Completer, for
            // the single and dual processors; the Completer finishes a future that
            // CallbackToFutureAdapter created elsewhere.
            5 ->
                DefaultSurfaceProcessor.d(
                    receiver as DefaultSurfaceProcessor,
                    firstArg as DynamicRange,
                    secondArg as Map<*, *>,
                    thirdArg as CallbackToFutureAdapter.Completer<*>,
                )
            6 ->
                DualSurfaceProcessor.h(
                    receiver as DualSurfaceProcessor,
                    firstArg as DynamicRange,
                    secondArg as Map<*, *>,
                    thirdArg as CallbackToFutureAdapter.Completer<*>,
                )
            // Kinds 7 and 8 both hand a PreloadException and a PreloadListener to the manager; 7
            // names the item by MediaItem, 8 by MediaSource.
            7 ->
                BasePreloadManager.i(
                    receiver as BasePreloadManager<*>,
                    firstArg as MediaItem,
                    secondArg as PreloadListener,
                    thirdArg as PreloadException,
                )
            8 ->
                BasePreloadManager.j(
                    receiver as BasePreloadManager<*>,
                    firstArg as MediaSource,
                    secondArg as PreloadListener,
                    thirdArg as PreloadException,
                )
            // Kinds 9 and 10 both end with a ResultCallback and the call handler, but 9 puts the
            // args object in receiver while 10 puts the Activity there.
            9 ->
                SelnodexCallHandler.j(
                    receiver as WebPaywallArgs,
                    firstArg as Activity,
                    secondArg as ResultCallback,
                    thirdArg as SelnodexCallHandler,
                )
            10 ->
                SelnodexCallHandler.J(
                    receiver as Activity,
                    firstArg as MakePurchaseArgs,
                    secondArg as ResultCallback,
                    thirdArg as SelnodexCallHandler,
                )
            11 ->
                CrossplatformUiHelper.i(
                    receiver as CrossplatformUiHelper,
                    firstArg as SelnodexUiDialog.Listener,
                    secondArg as SelnodexUiDialogConfig,
                    thirdArg as FragmentActivity,
                )
            12 ->
                PurchaseEffectHandler.a(
                    receiver as Activity,
                    firstArg as Effect,
                    secondArg as PurchaseEffectHandler,
                    thirdArg as Callback<*, *>,
                )
            // Here secondArg is the controller; receiver holds the Callback, thirdArg a String and
            // firstArg the Expected value.
            13 ->
                OfflineController.g(
                    secondArg as OfflineController,
                    receiver as Callback<*, *>,
                    thirdArg as String,
                    firstArg as Expected<*, *>,
                )
            // Collects window rectangles to hide from a Compose root. rootCaptured reports whether
            // the semantics tree was walked. It stays false when the view is not a RootForTest or
            // any step throws, and in the throwing case maskRects may already hold some entries.
            14 -> {
                val view = receiver as View
                val captureOwner = firstArg as CaptureOwner
                val config = captureOwner.config
                val maskRects = secondArg as ArrayList<android.graphics.Rect>
                val rootCaptured = thirdArg as Ref.BooleanRef
                try {
                    val rootForTest = view as? RootForTest
                    val owner = rootForTest?.semanticsOwner
                    if (owner != null) {
                        // Passing true asks for the merged semantics tree, so child properties
                        // fold into their merged parent before the checks below.
                        val allNodes = owner.getAllSemanticsNodes(true)
                        // Gathers layouts exempted by a noMask marker; it is passed with maskRects
                        // to collectWindowBounds after the loop.
                        val unmaskedLayouts = linkedSetOf<androidx.compose.ui.layout.LayoutInfo>()
                        allNodes.forEach { node ->
                            val hasText = node.config.contains(SemanticsProperties.Text)
                            val hasEditableText =
                                node.config.contains(SemanticsProperties.EditableText)
                            val isPassword = node.config.contains(SemanticsProperties.Password)
                            val hasContentDescription =
                                node.config.contains(SemanticsProperties.ContentDescription)
                            // A marker on the node or any of its ancestors applies to the node.
                            val isMasked =
                                generateSequence(node) { it.parent }
                                    .any { CaptureOwner.hasFlag(it.config, ReplayMaskKeys.mask) }
                            val replayConfig = config.sessionReplayConfig
                            val isUnmasked =
                                generateSequence(node) { it.parent }
                                    .any { CaptureOwner.hasFlag(it.config, ReplayMaskKeys.noMask) }
                            // Checks run in a fixed order and the first match wins: noMask, then
                            // mask, then text, then image rules. A password field under a noMask
                            // ancestor stays visible. The same field with no markers is masked
                            // even when maskAllTextInputs is false. Password alone masks nothing;
                            // the node must also hold Text or EditableText.
                            if (isUnmasked) {
                                unmaskedLayouts.add(node.layoutInfo)
                            } else if (isMasked) {
                                maskRects.add(CaptureOwner.toRect(node.boundsInWindow))
                            } else if (
                                (hasText || hasEditableText) &&
                                    (replayConfig.maskAllTextInputs || isPassword)
                            ) {
                                maskRects.add(CaptureOwner.toRect(node.boundsInWindow))
                            } else if (hasContentDescription && replayConfig.maskAllImages) {
                                // A node with a content description is treated as an image only
                                // when maskAllImages is on, and captureOwner.isUnmasked can still
                                // exempt it against the root view.
                                if (!captureOwner.isUnmasked(node, view.rootView)) {
                                    maskRects.add(CaptureOwner.toRect(node.boundsInWindow))
                                }
                            }
                        }
                        // Runs after the loop, so unmaskedLayouts is complete before it is read.
                        if (config.sessionReplayConfig.maskAllImages) {
                            ComposeNodeReflection.collectWindowBounds(
                                owner.unmergedRootSemanticsNode.layoutInfo,
                                unmaskedLayouts,
                                maskRects,
                            )
                        }
                        // Set only after both passes finish; the return skips the non-RootForTest
                        // log below.
                        rootCaptured.element = true
                        return
                    }
                    config.logger.log("View is not a RootForTest: $view")
                } catch (e: Throwable) {
                    config.logger.log("Session Replay findMaskableComposeWidgets (main thread) failed: $e")
                }
            }
            // Streams a command's output line by line into console events until end of stream or
            // until collector.capturing is cleared. An exec failure returns at once with nothing
            // captured.
            15 -> {
                val cmd = receiver as Collection<String>
                val collector = firstArg as LogcatCollector
                val parser = secondArg as LogcatParser
                val client = thirdArg as PostHogClient
                val process =
                    try {
                        Runtime.getRuntime().exec(cmd.toTypedArray())
                    } catch (e: Throwable) {
                        return
                    }
                try {
                    process.inputStream.bufferedReader().use { reader ->
                        collector.capturing = true
                        var line: String? = null
                        do {
                            try {
                                line = reader.readLine()
                                val current = line
                                val log = collector.logger
                                // A null logger gives false here, which drops every line just as
                                // an inactive one does.
                                val mightBeLogcat = log?.isActive() == true
                                // Empty lines and lines containing either of the two listed words
                                // never become events.
                                if (
                                    mightBeLogcat &&
                                        current != null &&
                                        current.isNotEmpty() &&
                                        !current.contains("PostHog") &&
                                        !current.contains("StrictMode")
                                ) {
                                    // A line the parser cannot read yields null and is dropped
                                    // without stopping the loop.
                                    val record = parser.parse(current)
                                    if (record != null) {
                                        val data = LinkedHashMap<String, Any>()
                                        data["level"] = record.level.toString()
                                        val tag = record.tag?.trim().orEmpty()
                                        val message = record.message?.trim().orEmpty()
                                        // Tag and message are trimmed and joined, e.g. tag " Net "
                                        // and message "ok " give "Net: ok"; a null tag gives ":
                                        // ok".
                                        data["payload"] = listOf("$tag: $message")
                                        // Uses the parsed record's time when present, otherwise
                                        // the current time from the collector's date provider.
                                        val timestampMillis =
                                            record.time?.time?.time
                                                ?: collector.context.dateProvider.currentTimeMillis()
                                        // Each accepted line is captured as its own one-event
                                        // list.
                                        listOf(
                                            RRPluginEvent("rrweb/console@1", data, timestampMillis)
                                        ).capture(client)
                                    }
                                }
                            } catch (e: Throwable) {
                                // A failing line is skipped; reading goes on.
                            }
                        } while (line != null && collector.capturing)
                    }
                } catch (e: Throwable) {
                    // Logcat capture is best effort.
                }
                // Reached after reading ends or fails, so the child process is destroyed once the
                // loop is over.
                process.destroy()
            }
            // Kinds 16 and 17 both finish through a CompletionSource supplied with the other
            // arguments.
            16 ->
                FlutterFirebaseCorePlugin.k(
                    receiver as FlutterFirebaseCorePlugin,
                    firstArg as GeneratedAndroidFirebaseCore.CoreFirebaseOptions,
                    secondArg as String,
                    thirdArg as CompletionSource<*>,
                )
            17 ->
                FlutterFirebaseCrashlyticsPlugin.i(
                    receiver as FlutterFirebaseCrashlyticsPlugin,
                    firstArg as Map<*, *>,
                    secondArg as Handler,
                    thirdArg as CompletionSource<*>,
                )
            // Kinds 18 to 21 forward web client callbacks: 18 carries two Messages, 19 an
            // SslErrorHandler with its SslError, 20 a request with its error and 21 a request with
            // its response.
            18 ->
                WebViewClientProxyApi.WebViewClientImpl.b(
                    receiver as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as Message,
                    thirdArg as Message,
                )
            19 ->
                WebViewClientProxyApi.WebViewClientImpl.n(
                    receiver as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as SslErrorHandler,
                    thirdArg as SslError,
                )
            20 ->
                WebViewClientProxyApi.WebViewClientImpl.i(
                    receiver as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as WebResourceRequest,
                    thirdArg as WebResourceError,
                )
            21 ->
                WebViewClientProxyApi.WebViewClientImpl.k(
                    receiver as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as WebResourceRequest,
                    thirdArg as WebResourceResponse,
                )
            // Kinds 22 and 23 each push one message through vaidProvider cast as EventEmitter: 22
            // a NamedStringMessage built from the event's message and two strings, 23 a
            // BinaryPayload of channel, name and bytes.
            22 -> {
                val manager = receiver as DeviceIdentityManager
                val error = firstArg as DownloadEvent
                val messageName = secondArg as String
                val message = thirdArg as String
                (manager.vaidProvider as EventEmitter).notifySuccess(
                    NamedStringMessage(error.message, messageName, message)
                )
            }
            23 -> {
                val manager = receiver as DeviceIdentityManager
                val messageChannel = firstArg as String
                val messageName = secondArg as String
                val byteBuffer = thirdArg as ByteArray
                (manager.vaidProvider as EventEmitter).notifySuccess(
                    BinaryPayload(messageChannel, messageName, byteBuffer)
                )
            }
            // Writes per-session metadata under execId: the user id if one is held, the key map if
            // non-empty, and the rollouts list as JSON if non-empty. Empty inputs leave their
            // files untouched.
            24 -> {
                val resolver = receiver as ComponentResolver
                val execId = firstArg as String
                val state = secondArg as Map<*, *>
                val rollouts = thirdArg as List<*>
                val helper = resolver.helper as MetadataFileStore
                val syncMetadata = resolver.stateRef as AtomicMarkableReference<*>

                // A null reference skips the user id write; the reference is read again for the
                // write itself.
                if (syncMetadata.reference as String? != null) {
                    helper.writeUserId(execId, syncMetadata.reference as String)
                }
                if (!state.isEmpty()) {
                    helper.writeKeys(execId, state, false)
                }
                if (!rollouts.isEmpty()) {
                    val rolloutsStateFile = helper.fileStore.getSessionFile(execId, "rollouts-state")
                    if (rollouts.isEmpty()) {
                        if (rolloutsStateFile.exists() && rolloutsStateFile.delete()) {
                            rolloutsStateFile.absolutePath
                        }
                    } else {
                        // Declared outside try so finally can reach it whether or not the stream
                        // was opened.
                        var writer: BufferedWriter? = null
                        try {
                            val rolloutsStateJson = MetadataFileStore.rolloutsToJson(rollouts)
                            writer =
                                BufferedWriter(
                                    OutputStreamWriter(
                                        FileOutputStream(rolloutsStateFile),
                                        MetadataFileStore.CHARSET,
                                    )
                                )
                            writer.write(rolloutsStateJson)
                            writer.flush()
                        } catch (e: Exception) {
                            // Any failure in serializing, opening or writing deletes the file, so
                            // a partly written rollouts file is not left behind.
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                            MetadataFileStore.deleteFile(rolloutsStateFile)
                        } finally {
                            // Runs after success and failure alike; a failing close is reported
                            // with this message instead of being thrown.
                            IoUtils.closeOrLog(writer, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
            // Looks up the backend named by the token. The callback gets null on success or the
            // exception on failure, including an IllegalArgumentException when no backend has that
            // name.
            25 -> {
                val scheduler = receiver as EventScheduler
                val requestToken = firstArg as RequestToken
                val requestTokenName = requestToken.backendName
                val serverTransmitterDecorator = secondArg as ScheduleCallback
                val publicRequestData = thirdArg as TransportEvent
                val logger = EventScheduler.LOGGER
                try {
                    val backend: TransportBackend? = scheduler.backendRegistry.get(requestTokenName)
                    if (backend == null) {
                        val message = "Transport backend '$requestTokenName' is not registered"
                        logger.warning(message)
                        serverTransmitterDecorator.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the event before the task is built, so the queued
                        // task carries the decorated data, not the public one.
                        val transmitterRequestData =
                            (backend as DefaultTransportBackend).decorate(publicRequestData)
                        val dispatcher = scheduler.dispatcher
                        val task = g(scheduler, requestToken, transmitterRequestData, 10)
                        (dispatcher as TaskQueue).runLocked(task)
                        // Success is reported only after runLocked returns without throwing.
                        serverTransmitterDecorator.onSchedule(null)
                    }
                } catch (ex: Exception) {
                    logger.warning("Error scheduling event " + ex.message)
                    serverTransmitterDecorator.onSchedule(ex)
                }
            }
            // Writes one audio chunk for a session and keeps the pending-write count that gates a
            // requested stop.
            26 -> {
                val controller = receiver as VoiceBroadcastController
                val sessionId = firstArg as String
                val shouldPlay = secondArg as Ref.BooleanRef
                val payload = thirdArg as ByteArray
                try {
                    // A chunk for a session that is no longer active is dropped; the finally block
                    // still counts it off.
                    if (controller.sessionId != sessionId) return
                    val track = controller.audioTrack ?: return
                    // shouldPlay marks a starting chunk. Playback starts before writing, and only
                    // such a chunk posts the started event.
                    if (shouldPlay.element) {
                        try {
                            track.play()
                        } catch (e: Exception) {
                            Log.e("VoiceBroadcastPlugin", "AudioTrack play failed", e)
                            controller.mainHandler.post(PlayerRunnable(controller, 1))
                            return
                        }
                    }

                    // AudioTrack reports errors as negative counts. A zero or partial count is not
                    // an error here and is still added to bytesWritten.
                    val written = track.write(payload, 0, payload.size)
                    if (written < 0) {
                        Log.e("VoiceBroadcastPlugin", "AudioTrack write failed: $written")
                        controller.mainHandler.post(PlayerRunnable(controller, 2))
                        return
                    }

                    controller.bytesWritten += written.toLong()
                    if (!shouldPlay.element) return

                    val event =
                        hashMapOf(
                            "type" to "started",
                            "sessionId" to sessionId,
                        )
                    controller.mainHandler.post(EventSinkRunnable(controller, event, 1))
                } finally {
                    // Every run decrements once, whichever path it leaves by. The coercion keeps
                    // the count from going negative: 0 becomes -1 and is lifted back to 0.
                    controller.pendingWrites =
                        (controller.pendingWrites - 1)
                            .coerceAtLeast(0)
                    // The stop is posted only by the write that brings the count to zero after a
                    // stop was requested, so chunks already queued are written first.
                    if (controller.finishing && controller.pendingWrites == 0) {
                        controller.mainHandler.post(PlayerRunnable(controller, 0))
                    }
                }
            }
            // Runs a payment request with the given order string and replies through the main
            // handler.
            27 -> {
                val activity = receiver as Activity
                val orderInfo = firstArg as String
                val isSandBox = secondArg as Boolean?
                val result = thirdArg as MethodChannel.Result
                // Only an explicit true selects SANDBOX; null and false both select ONLINE.
                EnvHolder.env = if (true == isSandBox) EnvMode.SANDBOX else EnvMode.ONLINE
                val payTask = PayTask(activity)
                // A null result becomes an empty map, so the reply always carries a map.
                val resultMap: Map<String, String> =
                    payTask.payV2(orderInfo, true) ?: HashMap()
                // MethodChannel results must be answered on the platform thread, which is why the
                // reply is posted rather than sent here.
                DirectPayPlugin.mainHandler.post(ResultReplyRunnable(result, resultMap, 1))
            }
            // Kind 28 passes the listener's delegate the call with its URL and proxies; the else
            // branch passes it with an address and a Proxy.
            28 ->
                (receiver as d_2).delegate.proxySelectEnd(
                    firstArg as ProxySession,
                    secondArg as SurfacePolicy,
                    @Suppress("UNCHECKED_CAST") (thirdArg as List<Proxy>),
                )
            else ->
                (receiver as d_2).delegate.connectStart(
                    firstArg as ProxySession,
                    secondArg as InetSocketAddress,
                    thirdArg as Proxy,
                )
        }
    }
}
