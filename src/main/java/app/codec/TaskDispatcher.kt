/*
 * Runs one of many deferred actions as a Runnable, choosing the action by the integer taskId and
 * applying it to the single data object given at construction. Id 0 builds and starts an
 * asynchronous MediaCodec encoder for a CodecSession and routes its callbacks through
 * CodecCallbackAdapter. Id 23 refreshes a NetworkMonitor's carrier name, and id 24 asks Firebase
 * for a push token or installation ID for a PushTokenRequest. The other ids hand data to a static
 * method of data's own type. Each branch casts data to the type it expects, so the id and the
 * object must match or run throws ClassCastException.
 */
package app.codec

import app.nativecrash.NativeCrashReporter
import app.network.NetworkMonitor
import app.network.PushTokenCallback
import app.network.PushTokenRequest
import app.pipeline.SdkContext
import app.util.AppMetadata
import app.util.Logs
import android.media.MediaCodec
import android.os.Handler
import android.os.HandlerThread
import android.telephony.TelephonyManager
import androidx.camera.camera2.pipe.compat.AudioRestrictionControllerImpl
import androidx.camera.camera2.pipe.compat.Camera2DeviceCache
import androidx.camera.camera2.pipe.config.ThreadConfigModule
import androidx.camera.camera2.pipe.internal.CameraBackendsImpl
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.webkit.WebViewCompat
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0
import com.selnodex.internal.crossplatform.ui.FlowView
import com.selnodex.internal.utils.LifecycleManager
import com.selnodex.ui.internal.cache.CacheCleanupService
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.aldavio.ski25.flutter.Ski25EnginePlugin
import com.mapbox.maps.NativeMapImpl
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * This class wraps an object and a task id; [run] performs the task selected by the id on the
 * object.
 */
class TaskDispatcher(val data: Any?, val taskId: Int) : Runnable {
    /**
     * Work runs on whatever thread executes this Runnable; the codec callbacks for id 0 and the
     * Firebase listeners for id 24 fire later, after run has returned.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val session = data as CodecSession
                // With 44100 Hz stereo, the rate computed next is 2 × 44100 × 2 × 1e-6 ≈ 0.176
                // bytes per microsecond.
                val format = session.format
                // Bytes per microsecond for 16-bit samples.
                session.bytesPerMicrosecond =
                    16 / 8.0f * format.getInteger("sample-rate") * format.getInteger("channel-count") * 1e-06f
                // Declared outside the try so the catch can release a codec that was created but
                // then failed to configure or start.
                var codec: MediaCodec? = null
                try {
                    codec = MediaCodec.createByCodecName(session.codecName)
                    // The callback is set before configure so the codec runs in asynchronous mode,
                    // and the Handler makes every callback run on the thread of session.looper.
                    codec.setCallback(CodecCallbackAdapter(session), Handler(session.looper))
                    // No surface or crypto is passed, so input goes through byte buffers, and the
                    // encode flag makes the codec an encoder rather than a decoder.
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    codec.start()
                    // Both fields are assigned only after every step has succeeded; until sink is
                    // set, CodecCallbackAdapter releases output buffers without writing them.
                    session.codec = codec
                    session.sink = session.muxer
                } catch (e: Exception) {
                    // codec is still null if createByCodecName itself threw, so only a codec that
                    // exists is released before the session gets the error.
                    codec?.release()
                    session.handleError(e)
                }
            }
            // This branch and the ones through id 21 cast data to the parameter type of a static
            // method on that type and pass it on; an object of another type makes the cast throw.
            1 -> AudioRestrictionControllerImpl.a(data as AudioRestrictionControllerImpl)
            2 -> Camera2DeviceCache.a(data as Camera2DeviceCache)
            3 -> ThreadConfigModule.c(data as HandlerThread)
            4 -> ThreadConfigModule.d(data as ArrayList<*>)
            5 -> ThreadConfigModule.h(data as ExecutorService)
            6 -> CameraBackendsImpl.a(data as CameraBackendsImpl)
            7 -> Futures.g(data as CallbackToFutureAdapter.Completer<*>)
            8 -> DualSurfaceProcessor.d(data as DualSurfaceProcessor)
            9 -> DualSurfaceProcessorNode.a(data as DualSurfaceProcessorNode)
            10 -> LifecycleCameraProviderImpl.b(data as LifecycleCameraProviderImpl)
            11 -> RippleHostView.a(data as RippleHostView)
            12 -> AndroidContentCaptureManager.a(data as AndroidContentCaptureManager)
            13 -> TextInputServiceAndroid.a(data as TextInputServiceAndroid)
            14 -> DefaultAnalyticsCollector.R(data as DefaultAnalyticsCollector)
            15 -> SsMediaSource.a(data as SsMediaSource)
            16 -> AdsMediaSource.d(data as AdsMediaSource)
            17 -> WebViewCompat.a(data as WebViewCompat.WebViewStartUpCallback)
            18 -> WindowAreaControllerImpl.b(data as WindowAreaPresentationSessionCallback)
            19 -> WindowAreaControllerImpl.a(data as WindowAreaSessionCallback)
            20 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b(
                data as WindowAreaControllerImpl.RearDisplaySessionConsumer
            )
            21 -> ExtensionWindowBackendApi0.a(data as Consumer<*>)
            // Re-records the native crash scan's clock offset.
            22 -> (data as NativeCrashReporter).recordClockOffset()
            23 -> {
                val monitor = data as NetworkMonitor
                try {
                    // Starts as null, so a missing TelephonyManager or an empty name stores null
                    // rather than keeping the previous value.
                    var operatorName: String? = null
                    // as? yields null instead of throwing when the service is absent or of another
                    // type.
                    val manager = monitor.context.getSystemService("phone") as? TelephonyManager
                    if (manager != null) {
                        val networkOperatorName = manager.networkOperatorName
                        if (!networkOperatorName.isNullOrEmpty()) {
                            operatorName = networkOperatorName
                        }
                    }
                    monitor.networkName = operatorName
                } catch (e: Throwable) {
                    // The operator name stays unchanged when it can't be read.
                }
                // Cleared after the try whatever happened, and the catch takes every Throwable, so
                // once data has been cast the flag never stays set and a later fetch can start.
                monitor.started.set(false)
            }
            24 -> {
                val request = data as PushTokenRequest
                val tokenSource = request.tokenSource
                // Created before any check but used only by the completion listeners, so on an
                // early return it is never used.
                val callback = PushTokenCallback(request, 0)
                try {
                    // A reflection probe looks up the messaging class by name, so registration is
                    // skipped with one log line when that library is absent instead of failing
                    // later.
                    Class.forName(tokenSource.messagingClassName as String)
                } catch (e: Throwable) {
                    (tokenSource.sdkContext as SdkContext).logger
                        .log("Firebase Messaging not found on the classpath, skipping push token registration.")
                    return
                }
                val firebaseApp = try {
                    // getInstance returns the default app and throws IllegalStateException when it
                    // has not been initialized; that case gets its own log message.
                    FirebaseApp.getInstance()
                } catch (e: IllegalStateException) {
                    (tokenSource.sdkContext as SdkContext).logger
                        .log("Firebase is not initialized, skipping push token registration: $e.")
                    return
                } catch (e: Throwable) {
                    Logs.logFailure(
                        "Failed to read Firebase project id, skipping push token registration: ",
                        e, '.', (tokenSource.sdkContext as SdkContext).logger
                    )
                    return
                }
                val projectId = try {
                    firebaseApp.options.projectId
                } catch (e: Throwable) {
                    Logs.logFailure(
                        "Failed to read Firebase project id, skipping push token registration: ",
                        e, '.', (tokenSource.sdkContext as SdkContext).logger
                    )
                    return
                }
                // A null, empty or whitespace-only project id ends the request; for example "  "
                // counts as blank.
                if (projectId == null || projectId.isBlank()) {
                    (tokenSource.sdkContext as SdkContext).logger
                        .log("Firebase project id is missing, skipping push token registration.")
                    return
                }
                try {
                    // The manifest decides whether the Firebase Installation ID is registered instead of the FCM token.
                    var installationIdEnabled = true
                    try {
                        // Missing metadata and a missing key both count as false, since getBoolean
                        // here defaults to false.
                        val metaData = AppMetadata.applicationInfo(firebaseApp.applicationContext).metaData
                        if (metaData == null ||
                            !metaData.getBoolean("firebase_messaging_installation_id_enabled", false)
                        ) {
                            installationIdEnabled = false
                        }
                    } catch (e: Throwable) {
                        Logs.logFailure(
                            "Failed to read firebase_messaging_installation_id_enabled, assuming FCM token registration: ",
                            e, '.', (tokenSource.sdkContext as SdkContext).logger
                        )
                        // Any failure while reading the flag falls back to FCM token registration.
                        installationIdEnabled = false
                    }
                    if (installationIdEnabled) {
                        // Both branches attach a listener built from the same callback, projectId
                        // and tokenSource and differ only in the label string; the return keeps
                        // the FCM token from also being requested.
                        FirebaseInstallations.getInstance(firebaseApp).id.addOnCompleteListener(
                            androidx.media3.exoplayer.trackselection.c(
                                callback, projectId, tokenSource, "Firebase Installation ID", 1
                            )
                        )
                        return
                    }
                    FirebaseMessaging.getInstance().token.addOnCompleteListener(
                        androidx.media3.exoplayer.trackselection.c(callback, projectId, tokenSource, "push token", 1)
                    )
                } catch (e: Throwable) {
                    // Catches failures while getting either Firebase instance or attaching the
                    // listener; the outcome of the fetch itself reaches the listener instead.
                    Logs.logFailure(
                        "Failed to request Firebase push token: ",
                        e, '.', (tokenSource.sdkContext as SdkContext).logger
                    )
                }
            }
            // Ids 25 to 28 delegate in the same way; any id not matched above, including negatives
            // and values over 28, falls through to the final branch with NativeMapImpl.
            25 -> FlowView.a(data as FlowView)
            26 -> LifecycleManager.a(data as LifecycleManager)
            27 -> CacheCleanupService.a(data as CacheCleanupService)
            28 -> Ski25EnginePlugin.g(data as Ski25EnginePlugin)
            else -> NativeMapImpl.a(data as NativeMapImpl)
        }
    }
}
