/*
 * Packs many one-argument callbacks into a single function type. The integer caseIndex picks a
 * branch, and receiver and argument hold that branch's captured values, which are cast back to the
 * expected types when invoke runs. Several branches only forward the captured pair and the
 * incoming value to static helpers. The others do their work inline: logging a failed recording,
 * attaching frame and layout listeners to a window's view, building and posting a batch of log
 * records, or writing JSON to an output stream. A mismatch between caseIndex and the stored types
 * shows up only at invoke time, as a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.camera.camera2.adapter

import android.view.View
import android.view.Window
import android.webkit.JsPromptResult
import androidx.camera.camera2.compat.EvCompImpl
import androidx.camera.camera2.compat.`EvCompImpl$applyAsync$3`
import androidx.camera.camera2.impl.State3AControl
import androidx.camera.camera2.impl.UseCaseManager
import androidx.camera.core.UseCase
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.internal.StreamSpecsCalculatorImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.posthog.internal.PostHogFlagsRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import app.view2.FrameDrawListener
import app.view2.RenderState
import drawing.ViewListenerHolder
import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import logs.LogRecord
import app.nativecrash.NativeCrashReporter as RecordingPlugin
import replay.ReplayDrawCallback
import replay.ReplayFrameCallback
import replay.ReplayLayoutListener
import ui.hittest.CaptureOwner as SessionReplayIntegration
import handler.HandlerHolder as MainHandlerDispatcher
import sdk.ApiClient
import sdk.EventListType
import sdk.FlagsRequestType
import java.lang.Runnable as ScheduledTask
import util.AttributeLists
import util.ViewChecks
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * caseIndex must match what is stored in receiver and argument. For example, case 9 needs an
 * ApiClient and a Lazy map, and the incoming value must be a list of log records. Any index other
 * than 0 to 11, negative ones included, falls to the final branch.
 */
class ResultHandler(@JvmField val caseIndex: Int, @JvmField val receiver: Any?, @JvmField val argument: Any?) : (Any?) -> Any? {
  /**
   * Builds case 1 with the order flipped: the deferred value becomes receiver and the completer
   * becomes argument, which is how case 1 casts them back.
   */
  constructor(completer: CallbackToFutureAdapter.Completer<*>, deferred: Deferred<*>) : this(1, deferred, completer)
  /**
   * Branches that return a helper's result pass it through unchanged; every other branch ends at
   * the shared return of Unit below.
   */
  override fun invoke(o: Any?): Any? {
    when (caseIndex) {
      // Forwards the deferred and completable values along with the incoming throwable, which may
      // be null.
      0 ->
        return CoroutineAdaptersKt.d(
          receiver as Deferred<*>,
          argument as CompletableDeferred<Any?>,
          o as Throwable?
        )
      // Same shape as case 0, but the completer is handed over first, the reverse of how it is
      // stored.
      1 ->
        return CoroutineAdaptersKt.f(
          argument as CallbackToFutureAdapter.Completer<*>,
          receiver as Deferred<*>,
          o as Throwable?
        )
      2 ->
        return EvCompImpl.a(
          receiver as EvCompImpl,
          argument as `EvCompImpl$applyAsync$3`,
          o as Throwable?
        )
      3 ->
        return State3AControl.a(
          receiver as List<*>,
          argument as State3AControl,
          o as Throwable?
        )
      4 ->
        return UseCaseManager.b(
          receiver as UseCaseManager,
          argument as Job,
          o as Throwable?
        )
      // Here the incoming value is a UseCase rather than a throwable, unlike the forwarding
      // branches above.
      5 -> return StreamSpecsCalculatorImpl.a(
        receiver as Map<*, *>,
        argument as CameraInfoInternal,
        o as UseCase
      )
      6 -> {
        val nativeCrashReporter = receiver as RecordingPlugin
        val recordingName = argument as String
        val e = o as Throwable
        // Only logs; the failure is not rethrown, so invoke still returns Unit.
        nativeCrashReporter.sdkContext.logger.log("Recording the $recordingName failed: $e.")
      }
      7 -> {
        val captureOwner = receiver as SessionReplayIntegration
        val window = argument as Window
        val view = o as View
        try {
          // One RenderState is shared by the draw callback, the frame callback, the layout
          // listener and the holder, so all of them see the same render progress for this view.
          val renderState = RenderState()
          val handlerHolder = captureOwner.handlerHolder
          val dateProvider = captureOwner.config.dateProvider
          captureOwner.config.sessionReplayConfig
          val drawCallback = ReplayDrawCallback(captureOwner, view, renderState, 0)
          val frameCallback = ReplayFrameCallback(captureOwner, view, renderState, window, 0)
          val frameListener = FrameDrawListener(
            view,
            handlerHolder,
            dateProvider,
            drawCallback,
            frameCallback
          )
          // The draw listener is added only when the view is attached. The layout listener below
          // is added either way, as long as the view has a tree observer.
          if (ViewChecks.isAttached(view)) {
            val observer = view.viewTreeObserver
            observer?.addOnDrawListener(frameListener)
          }
          val globalLayoutListener = ReplayLayoutListener(renderState)
          view.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
          val holder = ViewListenerHolder(
            frameListener,
            globalLayoutListener,
            renderState
          )
          // Stores the listeners and their shared state under the view itself, so they can be
          // looked up again for that same view.
          captureOwner.decorViews[view] = holder
          if (captureOwner.enabled && captureOwner.isActive()) {
            captureOwner.config.sessionReplayConfig
          }
        } catch (e: Throwable) {
          // Any failure while wiring listeners is logged and swallowed. Listeners added before the
          // failure stay in place.
          captureOwner.config.logger.log("Session Replay onDecorViewReady failed: $e.")
        }
      }
      8 -> return WebChromeClientProxyApi.WebChromeClientImpl.j(
        receiver as WebChromeClientProxyApi.WebChromeClientImpl,
        argument as JsPromptResult,
        o as ResultCompat<String>
      )
      9 -> {
        val api = receiver as ApiClient
        val resourceAttributesProvider = argument as Lazy<Map<String, Any>>
        val list = o as List<LogRecord>
        // Reading value computes the resource attributes on first use and reuses them for later
        // batches.
        val resourceAttributes = resourceAttributesProvider.value
        val config = api.config
        val sdkName = config.sdkName
        val sdkVersion = config.sdkVersion
        val scope = LinkedHashMap<String, Any>()
        scope.putAll(resourceAttributes)
        // Set after putAll, so the SDK name and version override any resource attribute that has
        // the same key.
        scope["telemetry.sdk.name"] = sdkName
        scope["telemetry.sdk.version"] = sdkVersion
        val scopeLogs = list.map { record ->
          val severity = record.severity
          val featureFlags = record.featureFlags
          // Per-record attributes. Each optional id is added only when it is non-null, and feature
          // flags only when the list is non-empty, so an absent value leaves no key at all.
          var logScope = LinkedHashMap<String, Any>()
          val distinctId = record.distinctId
          if (distinctId != null) {
            logScope["posthogDistinctId"] = distinctId
          }
          val sessionId = record.sessionId
          if (sessionId != null) {
            logScope["sessionId"] = sessionId
          }
          val screenName = record.screenName
          if (screenName != null) {
            logScope["screen.name"] = screenName
          }
          val appState = record.appState
          if (appState != null) {
            logScope["app.state"] = appState
          }
          if (!featureFlags.isEmpty()) {
            logScope["feature_flags"] = featureFlags
          }
          // Added last, so a record attribute named, for example, sessionId overwrites the value
          // set above.
          logScope.putAll(record.attributes)
          val logData = LinkedHashMap<String, Any>()
          logData["timeUnixNano"] = record.timeUnixNano
          logData["observedTimeUnixNano"] = record.observedTimeUnixNano
          logData["severityNumber"] = (severity.number())
          logData["severityText"] = severity.text()
          logData["body"] = mapOf(
            "stringValue" to record.body
          )
          // An empty map produces no attributes key at all, rather than an empty list.
          if (!logScope.isEmpty()) {
            logData["attributes"] = AttributeLists.fromMap(logScope)
          }
          val traceId = record.traceId
          if (traceId != null) {
            logData["traceId"] = traceId
          }
          val spanId = record.spanId
          if (spanId != null) {
            logData["spanId"] = spanId
          }
          val flags = record.flags
          if (flags != null) {
            // flags is narrowed to Int before it is stored.
            logData["flags"] = (flags.toInt())
          }
          logData
        }
        // The payload nests one resource entry with the merged attributes. It holds one scope
        // entry named with the SDK name and version, whose logRecords are the input records in
        // order; two input records give two entries.
        val payload = mapOf(
          "resourceLogs" to listOf(
            mapOf(
              "resource" to mapOf(
                "attributes" to AttributeLists.fromMap(scope)
              ),
              "scopeLogs" to listOf(
                mapOf(
                  "scope" to mapOf(
                    "name" to sdkName,
                    "version" to sdkVersion
                  ),
                  "logRecords" to scopeLogs
                )
              )
            )
          )
        )
        // The project key travels as the token query parameter.
        val endpoint = "${api.baseUrl()}/i/v1/logs?token=${config.apiKey}"
        // The body writer is ActionDispatcher case 3, which logs the payload against this endpoint
        // string and then streams the map as JSON.
        val request = api.newRequest(endpoint, "POST", ActionDispatcher(api, payload, endpoint, 3))
        api.execute(request, false)
      }
      10 -> {
        val api = receiver as ApiClient
        val events = argument as List<*>
        val outputStream = o as OutputStream
        // EventListType supplies the full generic type, so Gson serializes the list using that
        // declared type rather than the runtime class alone.
        val serializer = api.config.serializer()
        val writer = BufferedWriter(
          OutputStreamWriter(
            outputStream,
            Charsets.UTF_8
          ),
          8192
        )
        serializer.gson.toJson(
          events,
          EventListType().type,
          writer
        )
        // flush moves the 8192-char buffer into the stream. The writer is not closed, so the
        // stream itself stays open for whoever owns it.
        writer.flush()
      }
      11 -> {
        val api = receiver as ApiClient
        val flagsRequest = argument as PostHogFlagsRequest
        val outputStream = o as OutputStream
        val serializer = api.config.serializer()
        val writer = BufferedWriter(
          OutputStreamWriter(
            outputStream,
            Charsets.UTF_8
          ),
          8192
        )
        // Same writing pattern as case 10, with the flags request type in place of the event list
        // type.
        serializer.gson.toJson(
          flagsRequest,
          FlagsRequestType().type,
          writer
        )
        writer.flush()
      }
      else -> {
        val dispatcher = receiver as MainHandlerDispatcher
        val task = argument as ScheduledTask
        // Removes any posts of this task still pending on the dispatcher's handler; a task that is
        // already running is not stopped.
        (dispatcher.handler as android.os.Handler).removeCallbacks(task)
      }
    }
    return Unit
  }
}
