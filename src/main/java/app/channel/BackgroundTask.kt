/*
 * Carries out small deferred jobs for device identity, IMU sensor capture, video evidence
 * collection, process log capture, voice broadcast, firmware upgrade events and proxy networking
 * callbacks. Each instance holds three untyped values and a task number, and run() casts the
 * values back to the types that task expects. The creator must pair each number with values of the
 * matching types, or run() throws ClassCastException. Results leave through Flutter method
 * results, event sinks, handlers or listener callbacks, never through a return value.
 */
package app.channel

import android.os.Handler
import android.util.Log
import app.audio.ImuRecorder
import app.audio.ImuResampler
import app.audio.ResultReplyRunnable
import app.audio.SensorListener
import app.audio.VideoSurfaceEvidence
import app.audio.VoiceBroadcastController
import app.device.DeviceIdentityManager
import app.identity.IdentityResultListener
import app.proto.messages.ProtoUpdateInfo
import app.proto.messages.UpdateStateChanges
import app.proto.messages.UpdateStateChangesStreamArg
import app.status.StatusReason
import app.upgrade.UpgradeEventDispatcher
import app.util.LinkStatus
import app.util.UpgradeStateMapper
import com.tordenix.rum.android.sdk.okhttp.ResourceEventListener as d_2
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import okhttp3.Request as f0_2
import okhttp3.Response as k0_2
import okhttp3.Handshake as s_2
import okhttp3.HttpUrl as w_2

// Runs one of several deferred tasks, selected by taskId, on its three captured values.
class BackgroundTask(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val taskId: Int,
) : Runnable {
    /**
     * Builds task 9 with the arguments reordered: hostName becomes payload and call becomes extra,
     * which is the order case 9 unpacks them in.
     */
    constructor(listener: d_2, call: okhttp3.Call, hostName: String) : this(listener, hostName, call, 9)

    override fun run() {
        when (taskId) {
            // Both strings reach the identity listener as one pair; the cast throws if
            // vaidProvider is not an IdentityResultListener.
            0 -> {
                ((target as DeviceIdentityManager).vaidProvider as IdentityResultListener)
                    .notifySuccess(KeyValuePair(payload as String, extra as String))
                return
            }

            1 -> {
                // Restarts IMU capture. stopSensing runs before any recorder field is reassigned,
                // so it acts on the previous session. A null rate only stops capture and posts a
                // runnable holding the sink to the main handler.
                val recorder = target as ImuRecorder
                val rateHz: Int? = payload as Int?
                val eventSink: EventChannel.EventSink? = extra as EventChannel.EventSink?
                recorder.stopSensing()

                if (rateHz == null) {
                    recorder.mainHandler.post(com.mapbox.maps.renderer.DispatchRunnable(eventSink, 25))
                    return
                }

                recorder.targetHz = rateHz
                // The sampling period in microseconds: 50 Hz gives 20000 and 200 Hz gives 5000.
                // Integer division truncates, so 300 Hz gives 3333, and a rate of zero throws
                // ArithmeticException.
                recorder.sampleCount = 1_000_000 / rateHz
                recorder.targetHzReported = false
                recorder.eventSink = eventSink

                val sensorManager = recorder.sensorManager
                val accelerometer = sensorManager.getDefaultSensor(1)
                val gyroscope = sensorManager.getDefaultSensor(4)

                // Both listeners share one resampler built for the target rate. Their last
                // argument, 0 or 1, is the only difference between them.
                val sampleState: ImuResampler = ImuResampler(recorder.targetHz)
                recorder.sampleState = sampleState

                recorder.accelListener = SensorListener(sampleState, recorder, 0)
                recorder.gyroListener = SensorListener(sampleState, recorder, 1)

                // Each batch size is later passed to registerListener as the maximum report
                // latency in microseconds, which lets the sensor deliver events in batches.
                val accelBatch = recorder.computeBatchSize(accelerometer)
                val gyroBatch = recorder.computeBatchSize(gyroscope)

                // Events are delivered to the recorder's worker handler. A sensor that is absent
                // or whose registration fails is neither retried nor reported.
                val handler: Handler? = recorder.workerHandler
                val periodUs = recorder.sampleCount

                // Registers every sensor that exists and has a listener; the count itself is unused.
                listOf(
                    Triple(accelerometer, recorder.accelListener, accelBatch),
                    Triple(gyroscope, recorder.gyroListener, gyroBatch),
                ).count { (sensor, listener, batchSize) ->
                    sensor != null && listener != null &&
                        sensorManager.registerListener(listener, sensor, periodUs, batchSize, handler)
                }

                accelerometer?.fifoReservedEventCount
                accelerometer?.fifoMaxEventCount
                gyroscope?.fifoReservedEventCount
                gyroscope?.fifoMaxEventCount
                return
            }

            2 -> {
                val context = target as android.content.Context
                val map = payload as Map<String, Any?>?
                val methodResult: MethodChannel.Result = extra as MethodChannel.Result

                // Any Throwable from writeEvidence still leads to a reply, carrying an
                // evidence_status entry such as "error:IOException". The Flutter caller therefore
                // always receives success, never an error.
                val map2: Map<*, *> = try {
                    VideoSurfaceEvidence.writeEvidence(context, map.orEmpty())
                } catch (th: Throwable) {
                    Log.w("SampleVideoSurface", "video evidence unavailable", th)
                    mapOf("evidence_status" to "error:" + th.javaClass.simpleName)
                }

                // The reply is posted to the handler held by modeProvider instead of being sent
                // from this thread; the cast throws if that value is not a Handler.
                val handler = VideoSurfaceEvidence.modeProvider.value as Handler
                handler.post(ResultReplyRunnable(methodResult, map2, 0))
                return
            }

            3 -> {
                val process = target as Process
                val ringBuffer = payload as ArrayDeque<String>
                val linesRead = extra as Ref.IntRef

                // Any failure while reading the process output ends the loop silently.
                try {
                    // Reads the process output line by line until the stream ends, so this task
                    // holds its thread until the process closes its output; use closes the reader
                    // afterwards.
                    process.inputStream.bufferedReader().use { bufferedReader ->
                        bufferedReader.lineSequence().forEach { line ->
                            synchronized(ringBuffer) {
                                // Every line is counted, matching or not, under the same lock as
                                // the buffer, so code holding that lock sees the count and
                                // contents agree.
                                linesRead.element++
                                if (VideoSurfaceEvidence.NativeTagPattern.containsMatchIn(line)) {
                                    // Each UrlQueryPattern match in a kept line is replaced by its
                                    // first group followed by "?…" before the line is cut to its
                                    // first 500 characters.
                                    ringBuffer.addLast(VideoSurfaceEvidence.UrlQueryPattern.replace(line, "$1?…").take(500))
                                    // Caps the buffer at 400 entries: the 401st addition drops the
                                    // oldest, so only the most recent 400 matching lines remain.
                                    if (ringBuffer.size > 400) {
                                        ringBuffer.removeFirst()
                                    }
                                }
                            }
                        }
                    }
                } catch (ignored: Throwable) {
                }
                return
            }

            4 -> {
                val condition = target as () -> Boolean
                val controller = payload as VoiceBroadcastController
                val action = extra as () -> Unit
                // The condition is evaluated first, so the audio mode is read only when it passes,
                // and the action runs only if the mode is not 0.
                if (condition() && controller.audioManager.mode != 0) {
                    action()
                }
                return
            }

            5 -> {
                // Nothing happens, not even logging, when the dispatcher's callback is null. The
                // event reaches Flutter only if the stream currently has a sink.
                val dispatcher = target as UpgradeEventDispatcher
                val oldState: rb.c = payload as rb.c
                val newState: rb.c = extra as rb.c
                (dispatcher.callback as UpdateController?)?.let { updateController ->
                    val session = updateController.session
                    // The session is non-interruptible only while the new state is UPLOAD; any
                    // other state makes it interruptible again.
                    session.interruptible = newState != rb.c.UPLOAD
                    session.log("State changed: $oldState -> $newState")
                    val changes = UpdateStateChanges(UpgradeStateMapper.toProto(oldState), UpgradeStateMapper.toProto(newState))
                    val event = UpdateStateChangesStreamArg(updateController.deviceId, updateStateChanges = changes)
                    updateController.eventStream.currentSink()?.success(event.encode())
                }
                return
            }

            6 -> {
                val dispatcher = target as UpgradeEventDispatcher
                val failedState: Any? = payload
                val error = extra as ub.c?
                (dispatcher.callback as UpdateController?)?.let { updateController ->
                    val currentState = failedState as rb.c?
                    val session = updateController.session
                    session.interruptible = true
                    session.log("Upgrade failed")
                    // Both sides of the change report the failed state, so the event shows no
                    // transition. A null payload throws NullPointerException at the !! operator.
                    val changes = UpdateStateChanges(UpgradeStateMapper.toProto(currentState!!), UpgradeStateMapper.toProto(currentState))
                    // The message falls back to "Unknown error" when the error or its message is
                    // null.
                    val info = ProtoUpdateInfo(message = error?.message ?: "Unknown error")
                    val event = UpdateStateChangesStreamArg(updateController.deviceId, error = info, updateStateChanges = changes)
                    updateController.eventStream.currentSink()?.success(event.encode())
                }
                return
            }

            7 -> {
                val previousStatus = target as LinkStatus
                val currentStatus = payload as LinkStatus
                val reason = extra as StatusReason
                throw NullPointerException()
            }

            8 -> {
                val proxyEventListener = target as d_2
                val proxyResponseProgressListener = payload as okhttp3.Call
                val connectionEvidence = extra as f0_2
                // This case and cases 10, 11 and 9 only unpack their values and forward them to
                // the matching callback of the listener's delegate.
                proxyEventListener.delegate.requestHeadersEnd(proxyResponseProgressListener, connectionEvidence)
                return
            }

            10 -> {
                val proxyEventListener2 = target as d_2
                val proxyResponseProgressListener2 = payload as okhttp3.Call
                val connectionEvidence2 = extra as k0_2
                proxyEventListener2.delegate.responseHeadersEnd(proxyResponseProgressListener2, connectionEvidence2)
                return
            }

            11 -> {
                val proxyEventListener3 = target as d_2
                val proxyResponseProgressListener3 = payload as okhttp3.Call
                val connectionEvidence3 = extra as s_2
                proxyEventListener3.delegate.secureConnectEnd(proxyResponseProgressListener3, connectionEvidence3)
                return
            }

            9 -> {
                val proxyEventListener5 = target as d_2
                val connectionEvidence4 = payload as String
                val proxySession = extra as okhttp3.Call

                proxyEventListener5.delegate.dnsStart(proxySession, connectionEvidence4)
                return
            }

            else -> {
                // Reached by every taskId not matched above, including negatives and 12 or higher,
                // and it always casts extra to w_2.
                val proxyEventListener4 = target as d_2
                val proxyResponseProgressListener4 = payload as okhttp3.Call
                val handshakeEvidence = extra as w_2
                proxyEventListener4.delegate.proxySelectStart(proxyResponseProgressListener4, handshakeEvidence)
                return
            }
        }
    }
}
