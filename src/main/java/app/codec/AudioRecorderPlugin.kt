/*
 * The audio recorder's method channel, com.app.heygo/audio_recorder. start records the microphone
 * into a file under the app's files directory (`path`, relative), in `mode` AacLc (default),
 * AacEld, AacHe or Pcm16bit, at `sampleRate` (44100) with `channels` (1) and `bitRate` (128000):
 * DispatchRunnable's recording loop runs on its own thread, and start answers the file's absolute
 * path once the microphone and encoder have started, or the error that stopped them. pause and
 * resume hold and continue the recording, stop ends it and answers the path once the file is
 * complete, or the error that failed the recording, and state answers "record", "pause" or "stop".
 */
package app.codec

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.audio.RecorderState
import app.output.TrackSink
import app.recording.RecordingSession
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import media.config.AudioConfig
import media.config.AudioMode
import java.io.File
import java.util.concurrent.CountDownLatch

class AudioRecorderPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private var session: RecordingSession? = null
    private var thread: Thread? = null
    private var file: File? = null

    @Volatile
    private var state = RecorderState.STOP

    @Volatile
    private var error: Exception? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "com.app.heygo/audio_recorder")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        finish()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "start" -> start(call, result)
            "pause" -> result.success(session?.pause() != null)
            "resume" -> result.success(session?.resume() != null)
            "stop" -> answer(result, finish())
            "state" -> result.success(state.name.lowercase())
            else -> result.notImplemented()
        }
    }

    private fun start(call: MethodCall, result: MethodChannel.Result) {
        if (session != null) {
            result.error("recorder_busy", "a recording is under way", null)
            return
        }
        val path = call.argument<String>("path")
        if (path.isNullOrEmpty()) {
            result.error("recorder_error", "path is required", null)
            return
        }
        val target = File(context.filesDir, path).apply { parentFile?.mkdirs() }
        val config = try {
            AudioConfig(
                AudioMode.valueOf(call.argument<String>("mode") ?: "AacLc"),
                call.argument<Int>("sampleRate") ?: 44100,
                call.argument<Int>("channels") ?: 1,
                call.argument<Int>("bitRate") ?: 128000,
            )
        } catch (e: IllegalArgumentException) {
            result.error("recorder_error", e.message, null)
            return
        }
        error = null
        val callback = object : RecordingSession.Callback {
            override val stateListener = RecordingSession.StateListener { state = it }

            override fun onError(e: Exception) {
                error = error ?: e
            }
        }
        val output = TrackSink(TrackSink.Bridge(TrackSink.Stream(Handler(Looper.getMainLooper())) {}))
        val recording = RecordingSession(config, target.absolutePath, callback, output)
        val started = CountDownLatch(1)
        session = recording
        file = target
        thread = Thread(DispatchRunnable(RECORD, recording, started), "AudioRecorder").apply { start() }
        started.await()
        if (error != null) finish()
        answer(result, target.absolutePath)
    }

    /** Answers a recording's path, or the error that failed it; with no recording (a null path), null. */
    private fun answer(result: MethodChannel.Result, path: String?) {
        val failure = error.takeIf { path != null }
        if (failure != null) result.error("recorder_error", failure.message ?: failure.toString(), null) else result.success(path)
    }

    /** Stops the recording under way, if any, and answers its file's path once it is complete. */
    private fun finish(): String? {
        val recording = session ?: return null
        recording.stop()
        thread?.join()
        session = null
        thread = null
        return file?.absolutePath
    }

    private companion object {
        /** DispatchRunnable runs a recording for every kind it does not forward. */
        const val RECORD = -1
    }
}
