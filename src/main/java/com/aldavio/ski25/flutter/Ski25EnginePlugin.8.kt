/*
 * Serves Flutter method-channel requests for a recording session backed by a native
 * Ski25Processor. recordingInitial validates the storage directory, the manifest and a
 * fixed-layout command buffer. It then creates the processor and stores it in the plugin's fields
 * together with the session token, directory and owner child. recordingEvents accepts a call only
 * when its token matches the stored one and no recovery is pending, then drains headers, looks up,
 * acknowledges, projects or reads events. Native results return through little-endian direct
 * buffers in a probe-then-copy pattern, and every byte count is checked against header sizes and
 * maxPayloadBytes.
 */
package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25CalibrationException
import com.aldavio.ski25.Ski25NativeBuilders
import com.aldavio.ski25.Ski25Processor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Session state is written together in recordingInitial, and only after the native create call
     * has returned. recordingEvents reads recordingToken and recordingRecovery to decide whether a
     * call is allowed.
     */
    private var processor: Ski25Processor? = null
    private var recordingConfig: ByteBuffer? = null
    private var recordingToken: String? = null
    private var recordingDirectory: String? = null
    private var recordingManifest: String? = null
    private var recordingOwnerChild: String? = null
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    /**
     * Upper bound on an event's total payload bytes, used both for the size declared in the header
     * and for the running total built up in recordingPayload.
     */
    private val maxPayloadBytes: Int

    // Reads a NUL-terminated child name from a 65-byte field; the bytes after the terminator must be zero.
    private fun recordingChild(buffer: ByteBuffer, offset: Int): String {
        val bytes = ByteArray(65)
        for (index in 0 until 65) {
            bytes[index] = buffer.get(offset + index)
        }
        val terminator = bytes.indexOf(0.toByte())
        // The terminator must fall at index 1 to 64, so the name is never empty and the last byte
        // of the 65-byte field is always zero.
        require(terminator in 1 until 65)
        require(bytes.copyOfRange(terminator, bytes.size).all { it == 0.toByte() })
        val child = String(bytes, 0, terminator, fd.a_2.b)
        // A leading dot is rejected, so names such as "." or ".." cannot pass.
        require(Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$").matcher(child).matches())
        return child
    }

    /**
     * Copies from absolute index 0 of a duplicate, so the caller's position and limit are ignored
     * and left unchanged. For a slice, index 0 is the start of the slice.
     */
    private fun recordingBytes(buffer: ByteBuffer, size: Int): ByteArray {
        val bytes = ByteArray(size)
        val view = buffer.duplicate()
        view.position(0)
        view.get(bytes)
        return bytes
    }

    /**
     * The token check and the pending-recovery check run before any other argument is read, so a
     * stale or foreign caller learns nothing about the arguments.
     */
    private fun recordingEvents(arguments: Map<*, *>): Map<String, Any?> {
        if (
            recordingToken(arguments) != recordingToken ||
                recordingRecovery != null
        ) {
            throw Ski25NativeStatusException(-17, 0)
        }
        val target = requireProcessor()
        val operation = arguments["operation"] as? String ?: error("operation")
        if (operation == "headers") {
            val longStatus = LongArray(2)
            // Probe call with a null buffer; besides 0 the probe also tolerates -10, and
            // longStatus[0] then holds the header count to allocate for.
            var drainStatus = target.drainHeaders(null, 0, longStatus)
            if (drainStatus != 0 && drainStatus != -10) {
                ok(drainStatus)
            }
            require(longStatus[0] in 0L..4_096L)
            if (longStatus[0] == 0L) {
                return mapOf("headers" to ByteArray(0))
            }
            val capacity = longStatus[0].toInt()
            // Each header is 120 bytes; a probe count of 3 gives a 360-byte buffer, and only
            // longStatus[1] × 120 bytes are returned.
            val output = directBuffer(capacity * 120)
            drainStatus = target.drainHeaders(output, capacity, longStatus)
            ok(drainStatus)
            require(longStatus[1] in 0L..capacity.toLong())
            return mapOf(
                "headers" to recordingBytes(
                    output,
                    longStatus[1].toInt() * 120,
                )
            )
        }
        require(operation == "lookup" || operation == "read" || operation == "project" || operation == "ack")
        val externalId = arguments["event_id"] as? String ?: error("event_id")
        // Up to 20 digits with no leading zero are allowed. 99999999999999999999 fits the pattern
        // but exceeds ULong, so toULongOrNull returns null and the call fails.
        require(Pattern.compile("^[1-9][0-9]{0,19}$").matcher(externalId).matches())
        // Values above Long.MAX_VALUE keep their 64-bit pattern, so 18446744073709551615 becomes
        // -1 here.
        val eventId = (externalId.toULongOrNull() ?: error("event_id")).toLong()
        if (operation == "ack") {
            // Any result other than 1 goes to ok(). After an ack the code falls through to the
            // lookup, so "ack" also returns the 32-byte lookup record.
            val acknowledged = target.ackEvent(eventId)
            if (acknowledged != 1) {
                ok(acknowledged)
            }
        }
        val lookup = directBuffer(32)
        ok(target.lookupEvent(eventId, lookup))
        if (operation != "read" && operation != "project") {
            return mapOf("lookup" to recordingBytes(lookup, 32))
        }
        // Only a lookup state of 1 at offset 8 allows read or project. A state of 2 maps to one
        // status code and every other value to another.
        if (lookup.getInt(8) != 1) {
            throw Ski25NativeStatusException(
                if (lookup.getInt(8) == 2) {
                    -13
                } else {
                    -19
                },
                0,
            )
        }
        // use() releases the acquired event on every return path, including the failed require
        // checks below.
        return target.acquireEvent(eventId).use { event ->
            val header = directBuffer(120)
            ok(event.header(header))
            // Offset 8 must echo the requested id and offset 80 holds the payload size the reads
            // below are checked against.
            require(header.getLong(8) == eventId)
            require(
                header.getLong(80) in 1L..maxPayloadBytes.toLong()
            )
            if (operation == "project") {
                return@use mapOf(
                    "owner_token" to recordingToken,
                    "header" to recordingBytes(header, 120),
                    "decoded" to decodeEvent(event, eventId, header.getInt(24)),
                )
            }
            val produced = Ref.LongRef()
            // Type values 7 and 8 at header offset 24 carry a 344-byte envelope plus metric
            // headers of 456 bytes each, instead of a single payload.
            if (header.getInt(24) == 7 || header.getInt(24) == 8) {
                val envelope = directBuffer(344)
                ok(event.metricsEnvelope(envelope))
                val longStatus = LongArray(2)
                var metricHeaderStatus = event.copyMetricHeaders(null, 0, longStatus)
                if (metricHeaderStatus != 0 && metricHeaderStatus != -10) {
                    ok(metricHeaderStatus)
                }
                require(longStatus[0] in 1L..64L)
                val metricCount = longStatus[0].toInt()
                val headers = directBuffer(metricCount * 456)
                metricHeaderStatus = event.copyMetricHeaders(headers, metricCount, longStatus)
                ok(metricHeaderStatus)
                require(longStatus[1] == metricCount.toLong())
                // The envelope and header bytes count toward the declared total before any payload
                // is read. With 2 metrics, produced starts at 2 × 456 + 344 = 1256.
                produced.element = metricCount.toLong() * 456L + 344L
                val metrics = (0 until metricCount).map { metricIndex ->
                    val metric = headers.duplicate().apply {
                        position(metricIndex * 456)
                    }.slice()
                    mapOf(
                        "header" to recordingBytes(
                            metric,
                            456,
                        ),
                        "payload" to recordingPayload(produced) { buffer, output ->
                            event.copyMetricPayload(metricIndex, buffer, output)
                        },
                    )
                }
                // After every metric payload has been added, the total must equal the size
                // declared at header offset 80.
                require(produced.element == header.getLong(80))
                return@use mapOf(
                    "header" to recordingBytes(header, 120),
                    "envelope" to recordingBytes(envelope, 344),
                    "metrics" to metrics,
                )
            }
            val payload = recordingPayload(produced) { buffer, output ->
                event.copyPayload(buffer, output)
            }
            require(payload.size.toLong() == header.getLong(80))
            return@use mapOf(
                "header" to recordingBytes(header, 120),
                "payload" to payload,
            )
        }
    }

    private fun directBuffer(size: Int): ByteBuffer =
        ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Runs the operation twice: first with a null buffer to learn the size, then with a buffer of
     * exactly that size. produced carries the bytes already counted for the same event.
     */
    private fun recordingPayload(
        produced: Ref.LongRef,
        operation: (ByteBuffer?, LongArray) -> Int,
    ): ByteArray {
        val longStatus = LongArray(2)
        var status = operation(null, longStatus)
        if (status != 0 && status != -10) {
            ok(status)
        }
        require(longStatus[0] in 0L..maxPayloadBytes.toLong())
        // The running total is checked before allocation, so a series of metric payloads cannot
        // together exceed maxPayloadBytes.
        require(produced.element + longStatus[0] <= maxPayloadBytes.toLong())
        val count = longStatus[0].toInt()
        // An empty payload gets no buffer, so the second call also receives null.
        val payload = if (count == 0) {
            null
        } else {
            directBuffer(count)
        }
        status = operation(payload, longStatus)
        ok(status)
        // The copy call must report both the requested and the written count equal to the size
        // from the probe.
        require(longStatus[0] == count.toLong() && longStatus[1] == count.toLong())
        produced.element += count.toLong()
        return payload?.let { recordingBytes(it, count) } ?: ByteArray(0)
    }

    private fun recordingInitial(arguments: Map<*, *>): ByteArray {
        val operation = arguments["operation"] as? String ?: error("operation")
        // Creation is allowed once per plugin instance, only for the "create_local" operation, and
        // only on an engineering build flavor.
        if (
            recordingToken != null ||
                recordingRecovery != null ||
                operation != "create_local" ||
                Ski25NativeBuilders.buildFlavorName() != "ENGINEERING_ONLY"
        ) {
            throw Ski25NativeStatusException(-17, 0)
        }
        if (processor != null) {
            throw Ski25NativeStatusException(-17, 0)
        }
        require(arguments["environment"] == "engineering")
        val storage = directoryOf(arguments["storage_directory"] as? String ?: error("storage_directory"))
        val manifest = File(arguments["manifest_path"] as? String ?: error("manifest_path"))
        // The manifest must be canonical, lie strictly inside the storage directory, carry the
        // exact file name and be a regular file.
        require(
            manifest.path == manifest.canonicalPath &&
                manifest.path.startsWith(storage.path + File.separator) &&
                manifest.name == "runtime_manifest.json" &&
                manifest.isFile
        )
        val namespace = File(storage, "session_namespace.bin").readBytes()
        // The namespace file must hold exactly 16 bytes and must not be all zeros.
        require(
            namespace.size == 16 &&
                namespace.any { it != 0.toByte() }
        )
        // Fixed layout of the 728-byte command: a path at 16 (512 bytes), a display id at 592 (65
        // bytes) and a session id at 657 (65 bytes).
        val command = continuationBuffer(arguments, "command", 728)
        val sessionPath = stringOf(
            command,
            16,
            512,
        )
        val sessionId = stringOf(
            command,
            657,
            65,
        )
        val displayId = stringOf(
            command,
            592,
            65,
        )
        val idPattern = Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$")
        require(
            idPattern.matcher(sessionId).matches() &&
                idPattern.matcher(displayId).matches() &&
                sessionId != displayId
        )
        // Each directory must already exist inside storage. The session directory must also be
        // empty, so an earlier session's journals are never reused.
        scopedDirectory(storage, sessionPath)
        scopedDirectory(storage, "$sessionPath/$displayId")
        val creationToken = recordingToken(arguments)
        val sessionDirectory = scopedDirectory(storage, "$sessionPath/$sessionId")
        require(sessionDirectory.list()?.isEmpty() == true)
        val config = try {
            Ski25NativeBuilders.recordingConfig(
                File(sessionPath).path,
                manifest.path,
                File(sessionDirectory, "sequence.journal").path,
                File(sessionDirectory, "events.journal").path,
                namespace,
            )
        } catch (failure: Ski25CalibrationException) {
            throw Ski25NativeStatusException(failure.status, failure.reason)
        }
        // Receives 128 bytes from the native create call, and these are returned to Dart
        // unchanged.
        val output = ByteBuffer.allocateDirect(128)
            .order(ByteOrder.LITTLE_ENDIAN)
        var created: Ski25Processor? = null
        try {
            created = Ski25Processor.recordingCreateLocal(config, command, output)
            val recovery = recordingBytes(output, 128)
            // Fields are assigned only after creation succeeds, so a failed create leaves the
            // plugin able to try again.
            processor = created
            recordingConfig = config
            recordingToken = creationToken
            recordingDirectory = sessionPath
            recordingOwnerChild = sessionId
            recordingManifest = manifest.path
            return recovery
        } catch (failure: Ski25CalibrationException) {
            // created is non-null only if the native call returned, so the processor is closed
            // when a later step fails.
            created?.close()
            throw Ski25NativeStatusException(failure.status, failure.reason)
        } catch (failure: Throwable) {
            created?.close()
            throw failure
        }
    }

    /**
     * The path must be absolute and not the root. Comparing it with canonicalPath rejects
     * symlinks, "..", "." and trailing separators, and the directory must already exist.
     */
    private fun directoryOf(path: String): File {
        val candidate = File(path)
        require(
            path.startsWith("/") && path != "/" &&
                candidate.path == candidate.canonicalPath && candidate.isDirectory
        )
        return candidate
    }

    private fun scopedDirectory(parent: File, path: String): File {
        // Appending the separator stops sibling-prefix matches: with parent /data/app, the path
        // /data/apple is rejected.
        require(path == parent.path || path.startsWith(parent.path + File.separator))
        return directoryOf(path)
    }

    private fun stringOf(
        buffer: ByteBuffer,
        offset: Int,
        storage: Int,
    ): String {
        val bytes = ByteArray(storage)
        for (index in 0 until storage) {
            bytes[index] = buffer.get(offset + index)
        }
        val terminator = bytes.indexOf(0.toByte())
        require(terminator in 1 until storage)
        require(bytes.copyOfRange(terminator, bytes.size).all { it == 0.toByte() })
        // Re-encoding must reproduce the original bytes, which rejects malformed UTF-8 that
        // decoding would otherwise replace silently.
        return String(bytes, 0, terminator, Charsets.UTF_8).also {
            require(it.toByteArray(Charsets.UTF_8).contentEquals(bytes.copyOfRange(0, terminator)))
        }
    }

    private fun recordingInt(
        arguments: Map<*, *>,
        key: String,
        minimum: Int,
        maximum: Int,
    ): Int {
        val value = arguments[key]
        // Accepts Int or Long, because the channel may deliver either type for an integer, and
        // checks the range before toInt so the value cannot be truncated. A Long of 5_000_000_000
        // fails whenever the maximum is an Int.
        require(value is Int || value is Long)
        val number = (value as Number).toLong()
        require(number in minimum..maximum)
        return number.toInt()
    }

}
