/*
 * Routes several callback interfaces through one class. Each override casts target to the type its
 * interface expects, and onMethodCall and onSuccess branch further on kind. For method-channel
 * calls, kind 0 serves an IMU recorder, kind 1 drives streamed PCM playback through an AudioTrack
 * with audio focus, and every other kind controls the ride foreground service. The playback branch
 * keeps its session state in fields of VoiceBroadcastController: start resets them and spawns a writer
 * thread, append posts chunks to that thread while counting pendingWrites, and finish or abort end
 * the session. Pairing a kind with the wrong target type fails with a ClassCastException at the
 * cast.
 */
package app.audio

import android.content.Intent
import android.hardware.Sensor
import android.location.Location
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import app.ride.ForegroundOwnerChannel
import app.util.invokePendingCallback
import app.util.stopRideService
import com.app.heygo.background.HeyGoRideService
import com.mapbox.bindgen.Expected
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.extension.style.types.PromoteId
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 多个平台回调共用的分发器，由 [kind] 决定 [target] 的类型与处理逻辑。
 */
class PluginHandler(
    val target: Any,
    val kind: Int,
) : MethodChannel.MethodCallHandler,
    CameraChangedCoalescedCallback,
    t5.d2_2,
    OnCompleteListener<Any?>,
    OnSuccessListener<Any?>,
    OnFailureListener,
    com.tordenix.rum.android.sdk.b0.d_2,
    Expected.Transformer<Any, Any?> {

    /**
     * Forwards all three arguments unchanged to target.
     */
    override fun a(value: Any?, first: String?, second: String?) {
        (target as com.tordenix.rum.android.sdk.b0.e.a_2).a(value, first, second)
    }

    /**
     * Casts values to a list and passes it to t5.t_2.y, together with a new object built from the
     * owner's f field and key; y's result is returned as is.
     */
    override fun d(key: Any?, values: Any?): Any? {
        val owner = target as t5.i2_2
        @Suppress("UNCHECKED_CAST")
        val list = values as List<Any?>
        val source = owner.f
        return t5.t_2.y(list, t5.z1_2(source, key))
    }

    /**
     * Treats input as a String and returns what PromoteId.a builds from target and that string.
     */
    override fun invoke(input: Any): Any? {
        return PromoteId.a(target as PromoteId, input as String)
    }

    /**
     * Replies through the channel result held by target. A failed task or a null response yields
     * the location-services-disabled error. Otherwise the reply is success, true when either of
     * the two flags in the returned states is set. Example: flags false and true give
     * success(true).
     */
    override fun onComplete(task: Task<Any?>) {
        val channelResult = (target as v2.b_2).a
        if (!task.isSuccessful) {
            val error = u2.c.locationServicesDisabled
            channelResult.error(error.toString(), error.a(), null)
            return
        }
        val response = task.result as LocationSettingsResponse?
        if (response != null) {
            val states = response.locationSettingsStates
            // A missing states object counts as both flags false, so the reply is success(false)
            // rather than an error.
            val gpsUsable = states != null && states.isGpsUsable
            val networkUsable = states != null && states.isNetworkLocationUsable
            channelResult.success(gpsUsable || networkUsable)
            return
        }
        val error = u2.c.locationServicesDisabled
        channelResult.error(error.toString(), error.a(), null)
    }

    /**
     * The exception itself is neither logged nor passed on; the callback receives only the fixed
     * errorWhileAcquiringPosition code.
     */
    override fun onFailure(error: Exception) {
        val callback = target as com.selnodex.flutter.b_2
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        callback.a(u2.c.errorWhileAcquiringPosition)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                val recorder = target as ImuRecorder
                val sensorManager = recorder.sensorManager
                // flush is posted to the recorder's worker handler along with result, so the reply
                // for that method is not sent on this thread.
                when (call.method) {
                    "isAvailable" -> {
                        // Reports available only when both a default accelerometer and a default
                        // gyroscope exist.
                        val available = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null
                        result.success(available)
                    }
                    "flush" -> recorder.workerHandler.post { recorder.flush(result) }
                    else -> result.notImplemented()
                }
            }
            1 -> {
                val player = target as VoiceBroadcastController
                when (call.method) {
                    "finishStreamPlayback" -> {
                        // A finish request with a blank or different session id gets a silent
                        // success, so late calls from an ended session change nothing.
                        val sessionId = call.argument<String>("sessionId")?.trim() ?: ""
                        if (sessionId.isEmpty() || player.sessionId != sessionId) {
                            result.success(null)
                            return
                        }
                        // When no chunk writes are outstanding, playback completes immediately;
                        // otherwise only the finish flag is set here.
                        player.finishing = true
                        if (player.pendingWrites == 0) {
                            player.checkPlaybackProgress()
                        }
                        result.success(null)
                    }
                    "startStreamPlayback" -> {
                        val sessionId = call.argument<String>("sessionId")?.trim() ?: ""
                        if (sessionId.isEmpty()) {
                            result.error("invalid_args", "sessionId 不能为空", null)
                            return
                        }
                        // Missing arguments default to 16000 Hz and mono. A missing pcmEncoding
                        // counts as pcm16, and any other value is rejected before anything is torn
                        // down.
                        val sampleRate = call.argument<Int>("sampleRate") ?: 16000
                        val channels = call.argument<Int>("channels") ?: 1
                        val pcmEncoding = call.argument<String>("pcmEncoding")
                        if ((pcmEncoding ?: "pcm16") != "pcm16") {
                            result.error("unsupported_pcm", "Android 当前仅支持 pcm16", null)
                            return
                        }
                        // The current stream is stopped with reason aborted before the new one is
                        // built, even if the new setup later fails.
                        player.stopPlayback("aborted", false)
                        try {
                            val focusAttributes = AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                            // Requests transient focus that allows ducking; the return value is
                            // not checked here, unlike in requestDuckingFocus.
                            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                                .setAudioAttributes(focusAttributes)
                                .setWillPauseWhenDucked(false)
                                .setOnAudioFocusChangeListener(player.focusListener)
                                .build()
                            player.focusRequest = focusRequest
                            player.audioManager.requestAudioFocus(focusRequest)
                            // Any channel count other than 1, such as 2 or 6, maps to the stereo
                            // mask.
                            val channelMask = if (channels == 1) {
                                AudioFormat.CHANNEL_OUT_MONO
                            } else {
                                AudioFormat.CHANNEL_OUT_STEREO
                            }
                            val minBufferSize = AudioTrack.getMinBufferSize(
                                sampleRate,
                                channelMask,
                                AudioFormat.ENCODING_PCM_16BIT,
                            )
                            // getMinBufferSize reports unsupported parameters with a negative
                            // error code, so a non-positive size releases the stream state and
                            // fails the call.
                            if (minBufferSize <= 0) {
                                player.releaseStream()
                                result.error("stream_init_failed", "AudioTrack buffer size 无效", null)
                                return
                            }
                            val trackAttributes = AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build()
                            val format = AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(sampleRate)
                                .setChannelMask(channelMask)
                                .build()
                            // The track buffer is four times the minimum; for example, a minimum
                            // of 1280 bytes gives a 5120-byte buffer.
                            val track = AudioTrack(
                                trackAttributes,
                                format,
                                minBufferSize * 4,
                                AudioTrack.MODE_STREAM,
                                AudioManager.AUDIO_SESSION_ID_GENERATE,
                            )
                            track.setVolume(1.0f)
                            player.audioTrack = track
                            // All session fields are reset together, so the first-chunk flag, byte
                            // count and pending writes from an earlier session do not carry into
                            // this one.
                            player.sessionId = sessionId
                            player.firstChunkReceived = false
                            player.bytesWritten = 0L
                            player.sampleRate = sampleRate
                            player.channelCount = channels
                            player.finishing = false
                            player.pendingWrites = 0
                            // Any old writer thread is asked to quit after its queued work. Each
                            // session then gets a fresh HandlerThread, whose Handler receives
                            // every chunk write.
                            player.workerThread?.quitSafely()
                            val thread = HandlerThread("app-stream-writer")
                            thread.start()
                            player.workerThread = thread
                            player.workerHandler = Handler(player.workerThread!!.looper)
                            result.success(null)
                        } catch (error: Exception) {
                            // Any exception during setup releases the partial stream and is
                            // reported with its message.
                            player.releaseStream()
                            result.error("stream_init_failed", "初始化流式播放失败: ${error.message}", null)
                        }
                    }
                    "appendStreamChunk" -> {
                        val sessionId = call.argument<String>("sessionId")?.trim() ?: ""
                        val data = call.argument<ByteArray>("data")
                        // All four conditions must hold; otherwise the call fails with
                        // invalid_args, including when no stream has been started.
                        if (player.audioTrack != null && sessionId.isNotEmpty() && data != null && data.isNotEmpty()) {
                            if (player.sessionId != sessionId) {
                                result.error("session_mismatch", "流式播放 session 不匹配", null)
                                return
                            }
                            // An arriving chunk cancels any idle timeout waiting on the main
                            // handler.
                            val idleTimeout = player.idleTimeout
                            if (idleTimeout != null) {
                                player.mainHandler.removeCallbacks(idleTimeout)
                            }
                            player.idleTimeout = null
                            // The bytes are copied before crossing to the writer thread, so the
                            // posted task holds its own array.
                            val chunk = data.copyOf()
                            val writer = player.workerHandler
                            if (writer == null) {
                                result.error("write_failed", "流式写入线程未初始化", null)
                                return
                            }
                            // Only the session's first chunk is flagged; the flag is passed to
                            // writeChunk and also returned to the caller.
                            var isFirstChunk = false
                            if (!player.firstChunkReceived) {
                                player.firstChunkReceived = true
                                isFirstChunk = true
                            }
                            // pendingWrites is incremented before posting, so a
                            // finishStreamPlayback arriving meanwhile sees this write as
                            // outstanding.
                            player.pendingWrites++
                            writer.post { player.writeChunk(sessionId, isFirstChunk, chunk) }
                            result.success(isFirstChunk)
                            return
                        }
                        result.error("invalid_args", "流式播放参数不完整", null)
                    }
                    "abortStreamPlayback" -> {
                        val sessionId = call.argument<String>("sessionId")?.trim() ?: ""
                        // A blank session id aborts whatever stream is active, while a
                        // non-matching id is ignored with success.
                        if (sessionId.isNotEmpty() && player.sessionId != sessionId) {
                            result.success(null)
                            return
                        }
                        player.stopPlayback("aborted", true)
                        result.success(null)
                    }
                    "stop" -> {
                        // Aborts unconditionally, whatever the session.
                        player.stopPlayback("aborted", true)
                        result.success(null)
                    }
                    "isAvailable" -> result.success(true)
                    "getStatus" -> {
                        result.success(
                            mapOf(
                                "state" to "ready",
                                "message" to "流式 PCM 通道就绪",
                                "detail" to "原生层只承载云端流式 TTS 的 PCM 播放；非流式播放由 Dart 侧 just_audio 处理。",
                            ),
                        )
                    }
                    "releaseDuckingFocus" -> {
                        player.clearDelayedFocus()
                        result.success(null)
                    }
                    "getOutputVolume" -> {
                        // Reports music-stream volume as a fraction of its maximum, for example 6
                        // of 15 gives 0.4; a zero maximum gives null.
                        val streamMaxVolume = player.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        val streamVolume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        result.success(
                            if (streamMaxVolume > 0) streamVolume.toDouble() / streamMaxVolume else null,
                        )
                    }
                    "requestDuckingFocus" -> {
                        // generation may be null. Any earlier ducking request is abandoned first,
                        // and the new generation is kept only when focus is granted.
                        val generation = call.argument<Int>("generation")
                        player.clearDelayedFocus()
                        player.lastFocusChange = generation
                        val attributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                            .setAudioAttributes(attributes)
                            .setWillPauseWhenDucked(false)
                            .setOnAudioFocusChangeListener(player.delayedFocusListener)
                            .build()
                        player.delayedFocusRequest = request
                        val granted = player.audioManager.requestAudioFocus(request) ==
                            AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                        if (!granted) {
                            player.lastFocusChange = null
                        }
                        result.success(granted)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // The cast happens outside the try, so a wrong target type is not turned into
                // foreground_service_failed.
                val activity = (target as ForegroundOwnerChannel).activity
                try {
                    when (call.method) {
                        "startService" -> {
                            val args = ForegroundOwnerChannel.argumentsOrEmpty(call)
                            val callback = { started: Boolean -> result.success(started) }
                            // invokePendingCallback(false) runs before the new args and callback
                            // are stored in the service's static fields. This branch never replies
                            // directly; result is answered only when the stored callback is
                            // invoked.
                            invokePendingCallback(false)
                            HeyGoRideService.pendingArgs = args.toMap()
                            HeyGoRideService.pendingChannel = callback
                            try {
                                ContextCompat.startForegroundService(
                                    activity,
                                    Intent(activity, HeyGoRideService::class.java),
                                )
                            } catch (error: Exception) {
                                // If the start request throws, the pending args are cleared and
                                // invokePendingCallback(false) is called, since nothing else here
                                // would reply.
                                HeyGoRideService.pendingArgs = null
                                Log.e("HeyGoRideService", "Foreground start request rejected", error)
                                invokePendingCallback(false)
                            }
                        }
                        "updateService" -> {
                            val args = ForegroundOwnerChannel.argumentsOrEmpty(call)
                            // The update is accepted only when a running service has ride state
                            // matching the new args and, if start args are still pending, also
                            // matching those. The state is then updated and the notification
                            // refreshed. A missing service or missing state gives false.
                            val request = HeyGoRideService.instance
                            val accepted = request?.let { service ->
                                service.rideState?.let { currentState ->
                                    if (!currentState.matches(args)) {
                                        false
                                    } else {
                                        val pendingArgs = HeyGoRideService.pendingArgs
                                        if (pendingArgs != null && !currentState.matches(pendingArgs)) {
                                            false
                                        } else {
                                            currentState.update(args)
                                            HeyGoRideService.refreshNotification(service)
                                            true
                                        }
                                    }
                                }
                            } ?: false
                            result.success(accepted)
                        }
                        "stopService" -> {
                            val sessionId = call.argument<String>("sessionId")
                            val generation = call.argument<Number>("generation")?.toLong()
                            // sessionId and generation are passed on even when absent, as null.
                            stopRideService(activity, sessionId, generation)
                            result.success(null)
                        }
                        "isRunning" -> {
                            val request = HeyGoRideService.instance
                            // Running means either a live ride state or a start still pending.
                            val owned = request?.rideState != null || HeyGoRideService.pendingArgs != null
                            result.success(owned)
                        }
                        else -> result.notImplemented()
                    }
                } catch (error: Exception) {
                    // Any exception thrown while handling these four methods becomes a
                    // foreground_service_failed error carrying its message.
                    result.error("foreground_service_failed", error.message, null)
                }
            }
        }
    }

    /**
     * For kind 6, value is ignored and the client's h is called with its own f_2; every other kind
     * requires value to be a Location and passes it on.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            6 -> {
                val client = target as v2.f
                client.h(client.f_2)
            }
            else -> (target as com.selnodex.flutter.b_2).b(value as Location)
        }
    }

    /**
     * Passes the camera state of each coalesced change to the owner's a.
     */
    override fun run(coalesced: CameraChangedCoalesced) {
        val owner = target as s9.g
        owner.a(coalesced.cameraState)
    }
}
