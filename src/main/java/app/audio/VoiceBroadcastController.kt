/*
 * Owns native PCM voice playback for Flutter. It creates the voice broadcast method channel and
 * three event channels, whose handlers store their sinks on this object. It holds the current
 * AudioTrack, session, format, byte count, worker thread and focus requests as shared mutable
 * state. stopPlayback tears all of this down in a fixed order and may report an ended event, and
 * checkPlaybackProgress polls on the main looper until queued audio drains.
 */
package app.audio

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.camera.camera2.impl.ActionRunnable
import com.app.heygo.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class VoiceBroadcastController(
    activity: MainActivity,
    engine: FlutterEngine
) {
    val channel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.app.heygo/voice_broadcast/methods")
    @JvmField
    val audioManager =
        activity.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    var audioTrack: AudioTrack? = null
    @JvmField
    var sessionId: String? = null
    /**
     * The format turns written bytes into frames and milliseconds, and checkPlaybackProgress
     * assumes two bytes per sample per channel.
     */
    var sampleRate = 16000
    var channelCount = 1
    /**
     * stopPlayback resets this to zero. It is compared with the track's head position to find how
     * much audio is still queued.
     */
    @Volatile
    var bytesWritten = 0L
    @JvmField
    var completionSink: EventChannel.EventSink? = null
    @JvmField
    var duckingSink: EventChannel.EventSink? = null
    @JvmField
    var focusSink: EventChannel.EventSink? = null
    var workerThread: HandlerThread? = null
    var workerHandler: Handler? = null
    var pendingProgressTimer: PlayerRunnable? = null
    var active = false
    @Volatile
    var finishing = false
    @Volatile
    var playbackState = 0
    var focusRequest: AudioFocusRequest? = null
    var delayedFocusRequest: AudioFocusRequest? = null
    @JvmField
    var lastFocusChange: Int? = null
    /**
     * Chunks appended but not yet written by the worker; finishing waits for them. The first chunk
     * of a session starts the track.
     */
    @Volatile
    var pendingWrites = 0
    var firstChunkReceived = false
    var idleTimeout: Runnable? = null
    @JvmField
    var focusGeneration = 0
    /**
     * emitEnded uses this and lastSessionId to drop a repeat ended event for the same session
     * within 100 ms.
     */
    @Volatile
    var lastEndedAtMs = 0L
    @Volatile
    var lastSessionId: String? = null
    val focusListener = AudioFocusListener(this, 0)
    val delayedFocusListener = AudioFocusListener(this, 1)

    init {
        channel.setMethodCallHandler(PluginHandler(this, 1))
        EventChannel(engine.dartExecutor.binaryMessenger, "com.app.heygo/voice_broadcast/completion")
            .setStreamHandler(CompletionStreamHandler(this))
        EventChannel(engine.dartExecutor.binaryMessenger, "com.app.heygo/voice_broadcast/ducking_focus")
            .setStreamHandler(DuckingFocusStreamHandler(this))
        EventChannel(engine.dartExecutor.binaryMessenger, "com.app.heygo/voice_broadcast/focus_events")
            .setStreamHandler(FocusEventsStreamHandler(this))
    }

    fun stopPlayback(reason: String, notify: Boolean) {
        // The progress poll and the worker are cancelled first, so neither touches the track while
        // it is released below.
        pendingProgressTimer?.let(mainHandler::removeCallbacks)
        pendingProgressTimer = null
        workerHandler?.removeCallbacksAndMessages(null)
        workerHandler = null
        workerThread?.quitSafely()
        workerThread = null
        // The session and whether a track existed are captured before the fields are reset,
        // because the ended event needs them afterwards.
        val completedSession = sessionId
        val wasActive = audioTrack != null
        // Release has its own try, so it still runs if pausing, flushing or stopping throws.
        try {
            audioTrack?.pause()
            audioTrack?.flush()
            audioTrack?.stop()
        } catch (_: Exception) {
            // Track may already be stopped.
        }
        try {
            audioTrack?.release()
        } catch (_: Exception) {
            // Best-effort audio cleanup.
        }
        audioTrack = null
        sessionId = null
        active = false
        bytesWritten = 0
        finishing = false
        playbackState = 0
        abandonAudioFocus()
        // Only a stop that actually had a track reports ended, so a second stopPlayback call stays
        // silent.
        if (notify && wasActive) {
            emitEnded(completedSession, reason)
        }
    }

    // Drops a stream whose setup failed, without an ended event.
    fun releaseStream() {
        stopPlayback("aborted", false)
    }

    // Runs on the worker thread, chunk by chunk in the order they were appended: ActionRunnable
    // kind 26 writes the chunk to the track and counts it off.
    fun writeChunk(chunkSessionId: String, isFirstChunk: Boolean, chunk: ByteArray) =
        ActionRunnable(this, chunkSessionId, Ref.BooleanRef().apply { element = isFirstChunk }, chunk, 26).run()

    fun abandonAudioFocus() {
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }

    fun clearDelayedFocus() {
        focusGeneration += 1
        lastFocusChange = null
        val request = delayedFocusRequest
        delayedFocusRequest = null
        request?.let { audioManager.abandonAudioFocusRequest(it) }
    }

    // Polls until the queued frames have played out, at most every 120 ms.
    fun checkPlaybackProgress() {
        // With no track left, the session is reported completed right away. emitEnded ignores a
        // null session.
        val track = audioTrack ?: run {
            emitEnded(sessionId, "completed")
            return
        }
        // For example, at 16000 Hz mono, 64000 bytes written is 32000 frames. With the head at
        // 24000, 8000 frames remain, which is 500 ms, so the next check runs in 120 ms.
        val bytesPerFrame = channelCount * 2
        val enqueuedFrames = if (bytesPerFrame > 0) bytesWritten / bytesPerFrame else 0L
        val playedFrames = track.playbackHeadPosition.toLong().coerceAtLeast(0L)
        val remainingFrames = (enqueuedFrames - playedFrames).coerceAtLeast(0L)
        val remainingMs = if (sampleRate > 0) remainingFrames * 1000L / sampleRate else 0L
        // Being within 25 ms of the end counts as done, which avoids a final poll for only a few
        // frames.
        if (remainingMs <= 25L) {
            stopPlayback("completed", notify = true)
            return
        }
        // Any older timer is removed, so only one poll is pending at a time.
        pendingProgressTimer?.let(mainHandler::removeCallbacks)
        val timer = PlayerRunnable(this, 3)
        pendingProgressTimer = timer
        mainHandler.postDelayed(timer, remainingMs.coerceAtMost(120L))
    }

    fun emitEnded(sessionIdValue: String?, reason: String) {
        val safeSessionId = sessionIdValue ?: return
        val now = System.currentTimeMillis()
        // If the same session ends twice within 100 ms, such as a stop right after completion,
        // only one event is sent.
        if (safeSessionId == lastSessionId && now - lastEndedAtMs < 100L) return
        lastEndedAtMs = now
        lastSessionId = safeSessionId
        val payload = hashMapOf(
            "type" to "ended",
            "sessionId" to safeSessionId,
            "reason" to reason
        )
        // Sink calls go through the main looper because Flutter event sinks must be used on the
        // platform thread.
        mainHandler.post(EventSinkRunnable(this, payload, 2))
    }

    fun emitFocusChange(focusChange: Int, channel: String, action: String) {
        val event = hashMapOf(
            "channel" to channel,
            "change" to focusChange,
            "action" to action,
            "audio_mode" to audioManager.mode
        )
        mainHandler.post(EventSinkRunnable(this, event, 3))
    }

    companion object {
        @JvmField
        val retryDelaysMs = longArrayOf(300L, 1_000L)
    }
}
