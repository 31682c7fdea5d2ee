/*
 * Connects Flutter method-channel calls to a native Ski25 processor and to recordings kept in
 * private storage. open checks that the Dart environment matches the native build flavor and that
 * the manifest sits inside the storage root. It then reads or creates a 16-byte session identity
 * and builds a config. With that config it either starts a live processor or runs one inactive
 * recording operation: a discovery scan, retaining a restore candidate, or a history inspection,
 * each returning a fixed-size report. pollEvents drains event headers in two passes and decodes
 * each event, while ok turns nonzero native codes into Ski25NativeStatusException. The processor
 * and the recording fields hold the one open session, and open refuses to run while either is set.
 */
package com.aldavio.ski25.flutter

import android.os.Handler
import android.os.Looper
import android.system.Os
import com.aldavio.ski25.Ski25CalibrationException
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25NativeBuilders
import com.aldavio.ski25.Ski25Processor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private val main = Handler(Looper.getMainLooper())
    private val detached = AtomicBoolean(false)
    private val maxEventHeaders: Int
    /**
     * Set only by an open that is not inactive; while it is non-null, any further open fails.
     */
    private var processor: Ski25Processor? = null
    /**
     * Recovery handle kept by a restore-candidate open. It is assigned in the same step as the
     * token, config, directory, owner child and manifest fields below, so all of them describe one
     * recording.
     */
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    private var recordingToken: String? = null
    private var recordingConfig: ByteBuffer? = null
    private var recordingDirectory: String? = null
    private var recordingOwnerChild: String? = null
    private var recordingManifest: String? = null

    /**
     * A missing or non-numeric entry throws IllegalStateException with the key as its message, and
     * a negative one throws IllegalArgumentException; a value such as 3.9 is truncated to 3.
     */
    private fun nonnegativeLong(map: Map<*, *>, s: String): Long {
        val value = (map[s] as? Number)?.toLong() ?: error(s)
        require(value >= 0) { s }
        return value
    }

    private fun open(
        map: Map<*, *>,
        inactive: Boolean = false,
        verifyOnly: Boolean = false,
        recordingInspection: Boolean = false,
        restoreCandidate: Boolean = false,
        discoveryScan: Boolean = false,
    ): Any? {
        // Only one session exists at a time: a live processor or a retained recording blocks a
        // second open.
        if (processor != null || recordingToken != null) {
            throw Ski25NativeStatusException(-17, 0)
        }
        val environment = map["environment"]?.toString() ?: "engineering"
        val nativeFlavor = Ski25NativeBuilders.buildFlavorName()
        // environment defaults to "engineering", so a missing key requires the ENGINEERING_ONLY
        // artifact; any other environment value passes both checks.
        check(!(environment == "engineering" && nativeFlavor != "ENGINEERING_ONLY")) {
            "Engineering Dart facade requires Engineering native artifact"
        }
        check(!(environment == "production" && nativeFlavor != "PRODUCTION")) {
            "Production Dart facade requires Production native artifact"
        }
        val manifest = File(map["manifest_path"] as? String ?: error("manifest_path"))
        val storageRoot = File(map["storage_directory"] as? String ?: error("storage_directory"))
        // A verify-only open never creates the storage root; otherwise mkdirs is tried, and an
        // already existing directory also counts as prepared.
        val prepared =
            if (verifyOnly) storageRoot.isDirectory else storageRoot.mkdirs() || storageRoot.isDirectory
        check(prepared && manifest.isFile) {
            "private storage/manifest missing"
        }
        // Journal directory: the storage root, or the recording owner directory once a recording is selected.
        var root = storageRoot.canonicalFile
        val manifestCanonical = manifest.canonicalFile
        // Canonical paths resolve symlinks and "..", so the manifest must really lie beneath the
        // root under that exact name; the trailing separator keeps a sibling such as root2 from
        // matching as a prefix of root.
        check(
            manifestCanonical.name == "runtime_manifest.json" &&
                manifestCanonical.path.startsWith(root.path + File.separator),
        ) { "manifest outside storage root" }
        val identityFile = File(root, "session_namespace.bin")
        // An inactive open needs an existing 16-byte identity and never creates a new one.
        check(
            !inactive ||
                (identityFile.isFile && identityFile.length() == 16L),
        ) { "original recording identity missing" }
        if (!verifyOnly) {
            // 0x1c0 is octal 0700, which limits the storage root to owner access.
            Os.chmod(root.path, 0x1c0)
        }
        // An existing identity is reused; otherwise the first active open writes 16 random bytes,
        // so later opens and recordings share the same namespace.
        val session =
            if (inactive || identityFile.isFile) {
                identityFile.readBytes()
            } else {
                ByteArray(16).also {
                    SecureRandom().nextBytes(it)
                    FileOutputStream(identityFile).use { stream -> stream.write(it) }
                }
            }
        require(session.size == 16)
        val recordingRoot =
            if (recordingInspection) {
                val value = File(map["recording_directory"] as? String ?: error("recording_directory"))
                val ownerChild =
                    if (discoveryScan) {
                        null
                    } else {
                        map["owner_child"] as? String ?: error("owner_child")
                    }
                // owner_child must be 1 to 64 characters from the class shown, and the first may
                // not be a dot: "child-01" passes, while ".hidden" or "a/b" fails, so it cannot
                // add path segments.
                require(
                    discoveryScan ||
                        Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$")
                            .matcher(ownerChild!!)
                            .matches(),
                )
                // The recording directory must exist, already be canonical, and lie strictly below
                // the storage root.
                require(
                    value.isDirectory && value.path == value.canonicalPath &&
                        value.path.startsWith(root.path + File.separator),
                )
                val owner =
                    if (discoveryScan) {
                        value
                    } else {
                        File(value, ownerChild!!)
                    }
                // From here root is the owner directory, or the recording directory itself in a
                // discovery scan, so the journal paths below point inside it.
                root = owner
                require(owner.isDirectory && owner.path == owner.canonicalPath)
                value
            } else {
                null
            }
        // Only inactive recording inspections use the recording config; every other open uses the
        // default config over the same journal file names.
        val config =
            if (recordingInspection && inactive) {
                try {
                    Ski25NativeBuilders.recordingConfig(
                        recordingRoot!!.path,
                        manifestCanonical.path,
                        File(root, "sequence.journal").path,
                        File(root, "events.journal").path,
                        session,
                    )
                } catch (error: Ski25CalibrationException) {
                    throw Ski25NativeStatusException(error.status, error.reason)
                }
            } else {
                Ski25NativeBuilders.defaultConfig(
                    manifestCanonical.path,
                    File(root, "sequence.journal").path,
                    File(root, "events.journal").path,
                    session,
                )
            }
        // An active open stops here, and every branch after this runs only in inactive mode.
        if (!inactive) {
            processor = Ski25Processor.create(config)
            return null
        }
        check(recordingInspection) { "restore requires a recording" }
        val query = map["query"] as? ByteArray
            ?: error("recording query")
        // The query must be exactly 656 bytes and is copied into a little-endian direct buffer for
        // the native call.
        require(query.size == 656)
        val queryBuffer =
            ByteBuffer.allocateDirect(656).order(ByteOrder.LITTLE_ENDIAN).apply {
                put(query)
            }
        if (discoveryScan) {
            val report = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
            try {
                Ski25Processor.locateRecordingOwner(config, queryBuffer, report)
            } catch (error: Ski25CalibrationException) {
                throw Ski25NativeStatusException(error.status, error.reason)
            }
            // Copies all 120 report bytes through a duplicate set to position 0, leaving the
            // report buffer's own position unchanged.
            return ByteArray(120).also {
                report.duplicate().apply { (this as Buffer).position(0) }.get(it)
            }
        }
        if (restoreCandidate) {
            val token = recordingToken(map)
            val report = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN)
            val recovery =
                try {
                    Ski25Processor.openRecordingRecovery(config, queryBuffer, report)
                } catch (error: Ski25CalibrationException) {
                    throw Ski25NativeStatusException(error.status, error.reason)
                }
            // If building reportBytes throws, the finally block closes the recovery handle; once
            // it is stored in recordingRecovery, the plugin owns it.
            var retained = false
            try {
                val reportBytes = recordingBytes(report, 128)
                recordingRecovery = recovery
                retained = true
                recordingToken = token
                recordingConfig = config
                // The owner directory's parent and name are stored separately, so the same owner
                // path can be rebuilt from them.
                recordingDirectory = root.parent
                recordingOwnerChild = root.name
                recordingManifest = manifestCanonical.path
                return reportBytes
            } finally {
                if (!retained) recovery.close()
            }
        }
        // The remaining inactive recording path runs a history inspection into a 168-byte report.
        val report = ByteBuffer.allocateDirect(168).order(ByteOrder.LITTLE_ENDIAN)
        try {
            Ski25Processor.inspectRecordingHistory(config, queryBuffer, report)
        } catch (error: Ski25CalibrationException) {
            throw Ski25NativeStatusException(error.status, error.reason)
        }
        return ByteArray(168).also { report.duplicate().apply { (this as Buffer).position(0) }.get(it) }
    }

    private fun pollEvents(): List<Map<String, Any?>> {
        val active = requireProcessor()
        var pumped = false
        while (true) {
            val counts = LongArray(2)
            // The first pass sends no buffer and only learns the pending header total in
            // counts[0]; both 0 and -10 are accepted here.
            val drain = active.drainHeaders(null, 0, counts)
            if (drain != 0 && drain != -10) error("drain query: $drain")
            val total = counts[0]
            if (total == 0L) {
                // When nothing is pending, one pump with a zeroed feed result is tried before
                // returning empty, so events that pump produces can appear in the same call; a
                // pump result of -9 is not raised.
                if (!pumped) {
                    val pump = active.pump(Ski25InputBuffers.zeroedFeedResult())
                    if (pump != -9) ok(pump)
                    pumped = true
                    continue
                }
                return emptyList()
            }
            require(total in 1..maxEventHeaders.toLong()) { "event header count bound" }
            // Sixteen spare slots let headers that arrive between the two drains still fit: a
            // total of 5 gives count 21 and a 2520-byte buffer. addExact and multiplyExact throw
            // instead of wrapping.
            val count = Math.addExact(total.toInt(), 16)
            val buffer =
                ByteBuffer.allocateDirect(Math.multiplyExact(count, 120))
                    .order(ByteOrder.LITTLE_ENDIAN)
            val finalDrain = active.drainHeaders(buffer, count, counts)
            // When the second drain returns -10, the loop restarts with fresh counts rather than
            // returning partial data.
            if (finalDrain == -10) continue
            ok(finalDrain)
            val written = counts[1]
            require(written in 0..count) { "event written count bound" }
            // Only the counts[1] headers actually written are read; each 120-byte header gives the
            // event id at offset 8 and the type at offset 24.
            return (0 until written.toInt()).map { index ->
                val offset = index * 120
                val eventId = buffer.getLong(offset + 8)
                val eventType = buffer.getInt(offset + 24)
                // A failure while acquiring or decoding one event becomes a decode_error entry, so
                // the rest of the batch is still returned; use closes an acquired event either
                // way.
                runCatching {
                    active.acquireEvent(eventId).use { event ->
                        decodeEvent(event, eventId, eventType)
                    }
                }.getOrElse {
                    mapOf(
                        "kind" to "decode_error",
                        "event_id" to eventId,
                        "event_type" to eventType,
                        "message" to (it.message ?: it.javaClass.simpleName),
                    )
                }
            }
        }
    }

    /**
     * Zero returns; any other code throws. -26 takes its reason from the processor's last error,
     * or 0 when there is no processor, -12 gets reason 10, and every other code gets reason 0.
     */
    private fun ok(code: Int, details: Map<String, Any?> = emptyMap()) {
        if (code == 0) return
        val reason =
            when (code) {
                -26 ->
                    processor?.lastErrorReason() ?: 0

                -12 -> 10
                else -> 0
            }
        throw Ski25NativeStatusException(code, reason, details)
    }
}
