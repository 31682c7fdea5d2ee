/*
 * Exposes Opus decoding to Dart as numbered sessions, each id mapping to one AndroidOpusDecoder in
 * sessions. create returns an id, and decode, reset and dispose name it through the sessionId
 * argument. Calls run on a background task queue from the binary messenger, off the platform
 * thread. Every exception, including bad arguments and integrity failures, reaches Dart as an
 * opus_decoder_failed error.
 */
package app.audio

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

class OpusDecoderChannel(flutterEngine: FlutterEngine) {
    val messenger: BinaryMessenger = flutterEngine.dartExecutor.binaryMessenger
    val channel = MethodChannel(
        messenger,
        "com.app.heygo/opus_decoder/methods",
        StandardMethodCodec.INSTANCE,
        messenger.makeBackgroundTaskQueue()
    )
    val sessions = LinkedHashMap<Int, AndroidOpusDecoder>()
    var nextId = 1
    init { channel.setMethodCallHandler(::onMethodCall) }
    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "create" -> {
                    val sampleRate = call.argument<Int>("sampleRate") ?: 16000
                    val channels = call.argument<Int>("channels") ?: 1
                    // Ids start at 1 and only increase, so this instance does not reuse the id of
                    // a disposed session.
                    val id = nextId++
                    sessions[id] = AndroidOpusDecoder.create(sampleRate, channels)
                    result.success(id)
                }
                "decode" -> {
                    val decoder = session(call)
                    val payload = call.argument<ByteArray>("data") ?: throw IllegalArgumentException("decode requires data")
                    val integrity = call.argument<Map<String, Any>>("integrity")
                    // Every frame needs integrity evidence: either a crc32c passed to the
                    // decoder's verify, or an explicit opt-out. Any other outcome fails before
                    // decoding.
                    if (integrity == null) throw FrameIntegrityException("decode requires integrity evidence")
                    when (integrity["outcome"]) {
                        "verified" -> decoder.verify(payload, integrity["crc32c"] as? Int ?: throw FrameIntegrityException("verified decode missing crc32c"))
                        "explicitNonIntegrity" -> decoder.acceptExplicitNonIntegrity()
                        else -> throw FrameIntegrityException("unsupported integrity outcome ${integrity["outcome"]}")
                    }
                    val application = call.argument<String>("application") ?: "audio"
                    val packetLoss = call.argument<Int>("packetLoss") ?: 0
                    result.success(decoder.decode(payload, application, packetLoss))
                }
                "reset" -> {
                    session(call).reset()
                    // Replies with the session id it was given.
                    result.success(call.argument<Int>("sessionId"))
                }
                "dispose" -> {
                    val id = call.argument<Int>("sessionId")
                    // The session leaves the map even if dispose returns false. An unknown id
                    // removes nothing and fails the require.
                    require(sessions.remove(id)?.dispose() == true) { "Opus session was not disposed" }
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        } catch (error: Exception) {
            result.error("opus_decoder_failed", error.message, null)
        }
    }
    private fun session(call: MethodCall): AndroidOpusDecoder {
        val sessionId = call.argument<Int>("sessionId")
        return sessions[sessionId] ?: throw IllegalArgumentException("Unknown Opus session $sessionId")
    }
}
