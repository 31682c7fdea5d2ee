/*
 * Runs one deferred action chosen by kind, casting the stored target and argument to the types
 * that action expects. A mismatched pair throws ClassCastException when run() executes, not when
 * the object is built. Kinds 0 and 1 update a CodecSession and may drain it, and kinds 2 through
 * 28 each hand the pair to one static helper. Every other kind runs a whole audio recording
 * session on the calling thread until it stops, signalling a CountDownLatch once setup ends.
 */
@file:Suppress("INVISIBLE_REFERENCE")
package app.codec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.media.MediaFormat
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.MotionEvent
import android.view.Surface
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.camera.camera2.adapter.CameraStateAdapter
import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.impl.CameraCallbackMap
import androidx.camera.camera2.impl.ComboRequestListener
import androidx.camera.camera2.impl.MeteringRepeating
import androidx.camera.camera2.impl.UseCaseThreads
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.config.ThreadConfigModule
import androidx.camera.core.CameraState
import androidx.camera.core.SessionConfig
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.featuregroup.impl.ResolvedFeatureGroup
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.lifecycle.LifecycleCamera
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.javascriptengine.common.Utils
import androidx.lifecycle.DispatchQueue
import androidx.lifecycle.DispatchQueueHooks
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.SimpleBasePlayerHooks
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import app.audio.AudioRecorder
import app.audio.RecorderState
import app.futures.FutureResult
import app.recording.RecordingSession
import kotlin.jvm.internal.Ref.ObjectRef as g0
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

class DispatchRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val session = target as CodecSession
                val listener = argument as RecordingListener
                // A closed session takes no new listeners; the listener is dropped and nothing
                // drains.
                if (!session.closed) {
                    session.listeners.add(listener)
                    // drain runs only once trackIndex is non-negative; with a negative index the
                    // listener is just stored.
                    if (session.trackIndex >= 0) {
                        session.drain()
                    }
                }
            }
            1 -> {
                val session = target as CodecSession
                // Unlike kind 0, the semaphore is replaced even on a closed session, and the same
                // trackIndex check decides whether to drain now.
                session.semaphore = argument as Semaphore
                if (session.trackIndex >= 0) {
                    session.drain()
                }
            }
            // Kinds 2 to 28 only forward target and argument, cast to the listed types, to one
            // static helper each; the first cast is the helper's first parameter.
            2 -> TrustedWebActivityServiceConnectionPool.a(
                target as TrustedWebActivityServiceConnectionPool,
                argument as Uri
            )
            3 -> CameraStateAdapter.a(
                target as Consumer<*>,
                argument as CameraState
            )
            4 -> CameraCallbackMap.n(
                target as CameraUseCaseAdapter.CaptureCallbackContainer,
                argument as CameraCaptureSession
            )
            5 -> ComboRequestListener.d(
                target as Request.Listener,
                argument as Request
            )
            6 -> MeteringRepeating.b(
                target as Surface,
                argument as SurfaceTexture
            )
            7 -> UseCaseThreads.a(
                target as UseCaseThreads,
                argument as Runnable
            )
            8 -> ThreadConfigModule.e(
                target as g0<*>,
                argument as g0<*>
            )
            9 -> Threads.a(
                target as Runnable,
                argument as CountDownLatch
            )
            10 -> DualSurfaceProcessor.g(
                target as DualSurfaceProcessor,
                argument as SurfaceRequest
            )
            11 -> DualSurfaceProcessor.f(
                target as DualSurfaceProcessor,
                argument as SurfaceOutput
            )
            12 -> LifecycleCamera.a(
                target as ResolvedFeatureGroup,
                argument as SessionConfig
            )
            13 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            14 -> Utils.a(
                target as ByteArray,
                argument as ParcelFileDescriptor.AutoCloseOutputStream
            )
            15 -> DispatchQueueHooks.a(
                target as DispatchQueue,
                argument as Runnable
            )
            16 -> SimpleBasePlayerHooks.d(
                target as SimpleBasePlayer,
                argument as FutureResult
            )
            17 -> AudioManagerCompat.a(
                target as Context,
                argument as ConditionVariable
            )
            18 -> MediaMetricsListener.d(
                target as MediaMetricsListener,
                argument as TrackChangeEvent
            )
            19 -> MediaMetricsListener.c(
                target as MediaMetricsListener,
                argument as NetworkEvent
            )
            20 -> MediaMetricsListener.a(
                target as MediaMetricsListener,
                argument as PlaybackErrorEvent
            )
            21 -> MediaMetricsListener.b(
                target as MediaMetricsListener,
                argument as PlaybackMetrics
            )
            22 -> MediaMetricsListener.e(
                target as MediaMetricsListener,
                argument as PlaybackStateEvent
            )
            23 -> SphericalGLSurfaceView.b(
                target as SphericalGLSurfaceView,
                argument as SurfaceTexture
            )
            24 -> PlayerView.a(
                target as PlayerView,
                argument as Bitmap
            )
            25 -> WebViewCompat.d(
                target as WebViewCompat.WebViewStartUpCallback,
                argument as WebViewStartUpResult
            )
            26 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                target as ExtensionEmbeddingBackend.SplitListenerWrapper,
                argument as ArrayList<*>
            )
            27 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                argument as WindowLayoutInfo
            )
            // As with the other forwarding kinds, a target or argument of the wrong type fails at
            // its cast before the helper runs.
            28 -> com.tordenix.rum.android.sdk.e.c.a(
                target as com.tordenix.rum.android.sdk.e.c,
                argument as MotionEvent
            )
            else -> {
                // Every kind not matched above lands here, so an unknown kind is treated as a
                // recording job and fails at these casts unless the pair fits.
                val session = target as RecordingSession
                val latch = argument as CountDownLatch
                // Both start null so the finally block can release whatever was built before a
                // failure, with null for anything not yet assigned.
                var recorder: AudioRecorder? = null
                var encoder: AudioEncoder? = null
                try {
                    try {
                        // createEncoder returns a pair: the encoder first and the MediaFormat
                        // second, and that format is handed to the AudioRecorder.
                        val entry = session.encoderProvider().createEncoder(session.config, session)
                        val createdEncoder = entry.first as AudioEncoder
                        val format = entry.second as MediaFormat
                        recorder = AudioRecorder(session.config, format)
                        // Recording starts before the encoder does. encoder is assigned only after
                        // startRecording returns, so if that call throws, release gets the
                        // recorder but a null encoder.
                        recorder.audioRecord.startRecording()
                        encoder = createdEncoder
                        encoder.start()
                        // activeRecorder is set and notifyStarted called before the latch is
                        // counted down, so a thread waiting on the latch sees a started session.
                        session.activeRecorder = recorder
                        session.notifyStarted()
                        latch.countDown()
                        // isRunning is checked before every read, so stopping ends the loop after
                        // at most one more read and encode, or once a blocked pause wakes.
                        while (session.isRunning()) {
                            // While paused, block until the session is resumed
                            if (session.pauseCallback != null && session.paused.get()) {
                                // PAUSE is reported on every pass that finds the session paused;
                                // after pauseLock is acquired, continue rechecks isRunning before
                                // any read.
                                session.callback.stateListener.onStateChanged(RecorderState.PAUSE)
                                session.pauseLock.acquire()
                                continue
                            }
                            val bs = recorder.read()
                            // An empty read is not encoded; the loop goes straight back to check
                            // the running and pause state.
                            if (bs.size == 0) {
                                continue
                            }
                            encoder.write(bs)
                        }
                    } catch (e: Exception) {
                        // Any exception from setup or from the loop goes to onError and is not
                        // rethrown, so run() returns normally.
                        session.callback.onError(e)
                    }
                } finally {
                    // Counting down again here releases the waiting thread when setup failed
                    // before the first countDown; otherwise it only lowers the count further, or
                    // does nothing once the count is zero.
                    latch.countDown()
                    session.activeRecorder = null
                    // activeRecorder is cleared first. Then release receives the recorder and
                    // encoder, either of which may be null.
                    session.release(recorder, encoder)
                }
            }
        }
    }
}
