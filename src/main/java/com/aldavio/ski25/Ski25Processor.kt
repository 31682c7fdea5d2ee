/*
 * Wraps a native processor library in a Kotlin object that owns one native handle and forwards
 * each call through JNI, passing direct little-endian ByteBuffers and small arrays that carry
 * results back. Companion entry points build processors from a config buffer or through recording
 * operations such as local creation and recovery, and turn non-OK native statuses into
 * Ski25CalibrationException. For STATUS_RECORDING_INCOMPATIBLE the exception also carries a reason
 * code. Instance methods check their arguments, build fixed-layout 40- or 48-byte command buffers
 * where needed, and read the handle through handle(), which fails once the processor is closed.
 * Rollover retires this processor's handle and returns a new processor, and RecordingRecovery
 * closes itself once finish returns one.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Accepted values for the int at offset 20 of a recordingEpoch command; any other value fails that
 * method's require before the native call.
 */
private val EPOCH_OPERATIONS = setOf(1, 2, 3, 5)

/**
 * The handle is volatile and can be assigned after construction, because the recording factories
 * build the object with 0 and store the native handle only after the native call reports success.
 */
class Ski25Processor private constructor(@Volatile private var nativeHandle: Long) : AutoCloseable {
    companion object {
        /**
         * Status values this wrapper compares against; any other non-zero status is either
         * returned to callers as a plain Int or wrapped in an exception.
         */
        const val STATUS_OK = 0
        const val STATUS_BUFFER_TOO_SMALL = -10
        const val STATUS_NOT_READY = -19
        const val STATUS_NOT_FOUND = -13
        const val STATUS_OUTPUT_QUEUE_FULL = -9
        const val STATUS_PROFILE_MISMATCH = -6
        const val STATUS_INVALID_STATE = -17
        const val STATUS_RECORDING_INCOMPATIBLE = -26
        /**
         * Byte size of the direct buffer that readRecordingDescriptor allocates and hands to the
         * native reader.
         */
        const val DESCRIPTOR_BYTES = 3640
        const val DESCRIPTOR_REASON_OFFSET = 24
        const val DESCRIPTOR_CONFIG_OFFSET = 272

        init {
            // Runs when the companion is initialized, which happens with the class itself, so the
            // library is loaded before any factory or instance external function can be called.
            System.loadLibrary("ski25_processor_jni")
        }

        @JvmStatic
        fun create(config: ByteBuffer): Ski25Processor {
            require(config.isDirect) { "config must be a direct ByteBuffer" }
            config.order(ByteOrder.LITTLE_ENDIAN)
            val handle = nativeCreate(config)
            check(handle != 0L) { "native Processor creation failed" }
            return Ski25Processor(handle)
        }

        @JvmStatic
        fun errorReasonName(code: Int): String = when (code) {
            0 -> "none"
            1 -> "complete_run_active"
            2 -> "previous_run_active"
            3 -> "plan_not_configured"
            4 -> "run_id_reused"
            5 -> "selection_epoch_exhausted"
            6 -> "session_state_unavailable"
            7 -> "stream_epoch_exhausted"
            8 -> "invalid_sample_index"
            9 -> "output_backpressure"
            11 -> "matrix_command_binding"
            12 -> "matrix_retained_binding"
            13 -> "matrix_received_binding"
            14 -> "matrix_replay_binding"
            15 -> "matrix_retained_auth"
            16 -> "matrix_received_auth"
            17 -> "matrix_replay_auth"
            18 -> "matrix_unsupported_state"
            19 -> "initial_calibration_pending"
            20 -> "compat_epoch_unsupported"
            21 -> "config_mismatch"
            22 -> "compiled_registry_changed"
            23 -> "legacy_identity_mismatch"
            24 -> "compiled_calibration_model_changed"
            25 -> "cloud_recording_retired"
            26 -> "whole_replay_too_long"
            else -> "processor_internal"
        }

        @JvmStatic
        fun inspectRecordingHistory(config: ByteBuffer, query: ByteBuffer, page: ByteBuffer) {
            require(
                config.isDirect && query.isDirect && query.capacity() >= 656 &&
                    page.isDirect && !page.isReadOnly && page.capacity() >= 168,
            )
            config.order(ByteOrder.LITTLE_ENDIAN)
            query.order(ByteOrder.LITTLE_ENDIAN)
            page.order(ByteOrder.LITTLE_ENDIAN)
            val code = nativeInspectRecordingHistory(config, query, page)
            if (code != STATUS_OK) throw recordingFailure(code, query)
        }

        @JvmStatic
        fun locateRecordingOwner(config: ByteBuffer, query: ByteBuffer, out: ByteBuffer) {
            require(
                config.isDirect && query.isDirect && query.capacity() >= 656 &&
                    out.isDirect && !out.isReadOnly && out.capacity() >= 120,
            )
            out.order(ByteOrder.LITTLE_ENDIAN)
            val code = nativeLocateRecordingOwner(config, query, out)
            if (code != STATUS_OK) throw recordingFailure(code, query)
        }

        @JvmStatic
        fun openRecordingRecovery(
            config: ByteBuffer,
            query: ByteBuffer,
            state: ByteBuffer,
        ): RecordingRecovery = RecordingRecovery.open(config, query, state)

        @JvmStatic
        fun readRecordingDescriptor(recordingDirectory: String): Pair<Int, ByteBuffer>? {
            val descriptor = ByteBuffer.allocateDirect(DESCRIPTOR_BYTES).order(ByteOrder.LITTLE_ENDIAN)
            val status = nativeReadRecordingDescriptor(recordingDirectory, descriptor)
            if (status == STATUS_NOT_FOUND) return null
            if (status == STATUS_OK || status == STATUS_RECORDING_INCOMPATIBLE) {
                return Pair(status, descriptor)
            }
            throw Ski25CalibrationException(status)
        }

        @JvmStatic
        fun recordingCreateLocal(
            config: ByteBuffer,
            command: ByteBuffer,
            out: ByteBuffer,
        ): Ski25Processor {
            config.requireInitialBuffer(Ski25NativeBuilders.CONFIG_BYTES)
            command.requireInitialBuffer(728)
            out.requireInitialBuffer(128, writable = true)
            val processor = Ski25Processor(0L)
            val created = LongArray(1)
            val status = runCatching {
                nativeRecordingCreateLocal(config, command, out, created)
            }.getOrElse { cause ->
                throw Ski25CalibrationException(-15).also {
                    it.initCause(cause)
                }
            }
            if (status != STATUS_OK) throw recordingFailure(status, command)
            if (created[0] == 0L) throw Ski25CalibrationException(-15)
            processor.nativeHandle = created[0]
            return processor
        }

        /**
         * Shared precondition for the factory inputs: the buffer must be direct, at least
         * minimumCapacity bytes and, when writable is true, not read-only. It is then switched to
         * little-endian.
         */
        private fun ByteBuffer.requireInitialBuffer(minimumCapacity: Int, writable: Boolean = false) {
            require(isDirect && capacity() >= minimumCapacity && (!writable || !isReadOnly))
            order(ByteOrder.LITTLE_ENDIAN)
        }

        // Incompatible recordings carry a more specific reason, read back from the command buffer.
        private fun recordingFailure(status: Int, command: ByteBuffer): Ski25CalibrationException {
            val reason = if (status == STATUS_RECORDING_INCOMPATIBLE) {
                // A throwable while reading the reason falls back to 0, so the exception still
                // reports the original status instead of being replaced by the secondary failure.
                runCatching { nativeRecordingFailureReason(command) }.getOrDefault(0)
            } else {
                0
            }
            return Ski25CalibrationException(status, reason)
        }

        /**
         * Static JNI entry points used by the companion factories and by RecordingRecovery, which
         * passes its own recovery handle explicitly.
         */
        @JvmStatic private external fun nativeCreate(config: ByteBuffer): Long
        @JvmStatic private external fun nativeInspectRecordingHistory(config: ByteBuffer, query: ByteBuffer, page: ByteBuffer): Int
        @JvmStatic private external fun nativeLocateRecordingOwner(config: ByteBuffer, query: ByteBuffer, out: ByteBuffer): Int
        @JvmStatic private external fun nativeOpenRecordingRecovery(config: ByteBuffer, query: ByteBuffer, state: ByteBuffer, result: LongArray): Int
        @JvmStatic private external fun nativeReadRecordingDescriptor(recordingDirectory: String, buffer: ByteBuffer): Int
        @JvmStatic private external fun nativeRecordingCreateLocal(config: ByteBuffer, command: ByteBuffer, out: ByteBuffer, result: LongArray): Int
        @JvmStatic private external fun nativeRecordingFailureReason(buffer: ByteBuffer): Int
        @JvmStatic private external fun nativeRecordingRecoveryLastErrorReason(handle: Long): Int
        @JvmStatic private external fun nativeRecordingRecoveryPrepare(handle: Long, out: ByteBuffer): Int
        @JvmStatic private external fun nativeRecordingRecoveryFinish(handle: Long, out: ByteBuffer, result: LongArray): Int
        @JvmStatic private external fun nativeRecordingRecoveryClose(handle: Long)
    }

    // Holds a native recovery handle used by prepare and finish and released exactly once by
    // close. All three are synchronized on the same object, so a concurrent close cannot release
    // the handle between handle() and the native call that uses it.
    class RecordingRecovery private constructor(private var recoveryHandle: Long) : AutoCloseable {
        /**
         * A zero handle means close already ran or finish consumed it, so any later prepare or
         * finish fails with IllegalStateException.
         */
        private fun handle(): Long = recoveryHandle.also {
            check(it != 0L) { "Recording recovery is closed or consumed" }
        }

        /**
         * Requires a direct, writable output of at least 128 bytes. Any non-OK status is thrown
         * without a reason code; unlike finish, prepare never queries the last error reason.
         */
        @Synchronized
        fun prepare(out: ByteBuffer) {
            out.requireOutputBuffer(128)
            val status = nativeRecordingRecoveryPrepare(handle(), out)
            if (status != STATUS_OK) throw Ski25CalibrationException(status)
        }

        /**
         * On success the new processor takes created[0] and this recovery closes itself, so a
         * second finish or prepare fails in handle(). On failure the recovery stays open and the
         * caller must still close it. For STATUS_RECORDING_INCOMPATIBLE the reason is read through
         * the still-open handle before throwing.
         */
        @Synchronized
        fun finish(out: ByteBuffer): Ski25Processor {
            out.requireOutputBuffer(128)
            val processor = Ski25Processor(0L)
            val created = LongArray(1)
            val status = nativeRecordingRecoveryFinish(handle(), out, created)
            if (status != STATUS_OK) {
                val reason = if (status == STATUS_RECORDING_INCOMPATIBLE) {
                    nativeRecordingRecoveryLastErrorReason(handle())
                } else {
                    0
                }
                throw Ski25CalibrationException(status, reason)
            }
            processor.nativeHandle = created[0]
            close()
            return processor
        }

        @Synchronized
        override fun close() {
            // The field is zeroed before the native release, so a repeated close finds 0 and skips
            // the native call.
            val handle = recoveryHandle
            recoveryHandle = 0L
            if (handle != 0L) nativeRecordingRecoveryClose(handle)
        }

        companion object {
            /**
             * query must be at least 656 bytes and state a writable 128-byte output. The recovery
             * object keeps a 0 handle until the native open reports success, so on failure the
             * exception is thrown and no handle is stored or returned.
             */
            internal fun open(
                config: ByteBuffer,
                query: ByteBuffer,
                state: ByteBuffer,
            ): RecordingRecovery {
                require(config.isDirect && query.isDirect && query.capacity() >= 656)
                state.requireOutputBuffer(128)
                config.order(ByteOrder.LITTLE_ENDIAN)
                query.order(ByteOrder.LITTLE_ENDIAN)
                val recovery = RecordingRecovery(0L)
                val created = LongArray(1)
                val status = nativeOpenRecordingRecovery(config, query, state, created)
                if (status != STATUS_OK) throw recordingFailure(status, query)
                recovery.recoveryHandle = created[0]
                return recovery
            }

            /**
             * Output buffers for recovery calls must be direct, writable and at least
             * minimumCapacity bytes. They are then set to little-endian.
             */
            private fun ByteBuffer.requireOutputBuffer(minimumCapacity: Int) {
                require(isDirect && !isReadOnly && capacity() >= minimumCapacity)
                order(ByteOrder.LITTLE_ENDIAN)
            }
        }
    }

    // Set by close or by recordingRollover. handle() checks this flag, so every method that goes
    // through handle() throws IllegalStateException once the processor is closed.
    private val closed = AtomicBoolean(false)

    // Not synchronized. The plan must be direct, and disposition must hold at least one element
    // for the native call.
    fun stageTrainingPlan(plan: ByteBuffer, disposition: IntArray): Int {
        require(disposition.isNotEmpty())
        return nativeStageTrainingPlan(handle(), plan.direct(), disposition)
    }

    // timestampMs must be non-negative, runId positive, and calibrationEpoch within the unsigned
    // 32-bit range 1 through 4294967295. The reason is fetched only for status -12 or
    // STATUS_INVALID_STATE and is 0 otherwise. The fetch happens inside this synchronized call, so
    // no other synchronized method on this processor runs between the two native calls.
    @Synchronized
    fun beginRunDetailed(timestampMs: Long, runId: Long, calibrationEpoch: Long): Ski25BeginRunResult {
        require(timestampMs >= 0)
        require(runId > 0)
        require(calibrationEpoch in 1..0xFFFF_FFFFL)
        val processor = handle()
        val status = nativeBeginRun(processor, timestampMs, runId, calibrationEpoch)
        val reason = if (status == -12 || status == STATUS_INVALID_STATE) {
            nativeLastErrorReason(processor)
        } else {
            0
        }
        return Ski25BeginRunResult(status, reason)
    }

    // The command must be exactly 48 bytes, direct and already little-endian. It needs 48 at
    // offset 0, 2 at offset 4, zero at offset 44 and an EPOCH_OPERATIONS value at offset 20. It is
    // then copied byte by byte into a private direct buffer, so later changes to the caller's
    // buffer do not reach the native call; absolute get ignores position and limit, so all 48
    // bytes are copied.
    @Synchronized
    fun recordingEpoch(command: ByteBuffer, out: ByteBuffer): Int {
        require(command.isDirect && command.capacity() == 48 && command.order() == ByteOrder.LITTLE_ENDIAN)
        require(
            command.getInt(0) == 48 &&
                command.getInt(4) == 2 &&
                command.getInt(44) == 0 &&
                command.getInt(20) in EPOCH_OPERATIONS,
        )
        out.requireOutputBuffer(88)
        val owned = ByteBuffer.allocateDirect(48).order(ByteOrder.LITTLE_ENDIAN)
        for (index in 0 until 48) owned.put(index, command.get(index))
        return nativeRecordingEpoch(handle(), owned, out)
    }

    // Frame appends use kind 1 and are the only appends that forward a packets buffer; the baro
    // and GPS variants below use kinds 2 and 3 and always pass null packets.
    @Synchronized
    fun recordingAppendFrames(
        recordingId: Long,
        epoch: Long,
        firstSampleIndex: Long,
        frames: ByteBuffer,
        packets: ByteBuffer?,
        count: Int,
        out: ByteBuffer,
        reject: ByteBuffer,
    ): Int = recordingAppend(
        kind = 1,
        recordingId = recordingId,
        epoch = epoch,
        firstSampleIndex = firstSampleIndex,
        samples = frames,
        packets = packets,
        count = count,
        out = out,
        reject = reject,
    )

    @Synchronized
    fun recordingAppendBaro(
        recordingId: Long,
        epoch: Long,
        firstSampleIndex: Long,
        samples: ByteBuffer,
        count: Int,
        out: ByteBuffer,
        reject: ByteBuffer,
    ): Int = recordingAppend(2, recordingId, epoch, firstSampleIndex, samples, null, count, out, reject)

    @Synchronized
    fun recordingAppendGps(
        recordingId: Long,
        epoch: Long,
        firstSampleIndex: Long,
        samples: ByteBuffer,
        count: Int,
        out: ByteBuffer,
        reject: ByteBuffer,
    ): Int = recordingAppend(3, recordingId, epoch, firstSampleIndex, samples, null, count, out, reject)

    // PREPARE requires stream epoch 0, a positive full-record count and a non-negative record id.
    // Every other operation requires a positive epoch and a zero count and record id. Epoch and
    // count must stay below 2^32 so toInt keeps exactly their low 32 bits; for example an epoch of
    // 4294967295 is written as int -1, which has the same bits.
    @Synchronized
    fun recordingBootstrap(
        operation: Ski25RecordingBootstrapOperation,
        sessionId: Long,
        streamEpoch: Long,
        out: ByteBuffer,
        prepareRecordId: Long = 0,
        prepareFullRecordCount: Long = 0,
    ): Int {
        require(
            sessionId != 0L &&
                streamEpoch >= 0 &&
                streamEpoch < 0x1_0000_0000L &&
                prepareFullRecordCount >= 0 &&
                prepareFullRecordCount < 0x1_0000_0000L,
        )
        require(out.isDirect && !out.isReadOnly && out.capacity() >= 64)
        require(
            if (operation == Ski25RecordingBootstrapOperation.PREPARE) {
                streamEpoch == 0L &&
                    prepareFullRecordCount > 0 &&
                    prepareRecordId >= 0
            } else {
                streamEpoch > 0 && prepareFullRecordCount == 0L && prepareRecordId == 0L
            },
        )
        // Layout of the 40-byte input: 40 and 1 in the first two ints, the operation code at 8,
        // the session at 16, the record id at 24, the epoch at 32 and the count at 36. Offset 12
        // stays zero because allocateDirect zero-fills new buffers.
        val input = ByteBuffer.allocateDirect(40).order(ByteOrder.LITTLE_ENDIAN)
        input.putInt(0, 40).putInt(4, 1).putInt(8, operation.code).putLong(16, sessionId)
            .putLong(24, prepareRecordId).putInt(32, streamEpoch.toInt())
            .putInt(36, prepareFullRecordCount.toInt())
        // out was checked above for directness, writability and 64 bytes, but its order is set
        // here.
        out.order(ByteOrder.LITTLE_ENDIAN)
        return nativeRecordingBootstrap(handle(), input, out)
    }

    // Fixes kind at 1, the only kind accepted for operations other than END.
    @Synchronized
    fun recordingControl(
        operation: Ski25RecordingControlOperation,
        sessionId: Long,
        streamEpoch: Long,
        firstIndex: Long,
        out: ByteBuffer,
        count: Int = 0,
    ): Int = recordingControl(
        operation = operation,
        sessionId = sessionId,
        streamEpoch = streamEpoch,
        firstIndex = firstIndex,
        out = out,
        count = count,
        kind = 1,
    )

    // Count rules depend on the operation. FINAL and METRICS need a non-zero firstIndex and 1 to
    // 128 entries. COMPLETE and COPY need both values zero. Every other operation needs a non-zero
    // firstIndex and a zero count. For instance METRICS with firstIndex 7 and count 0 fails the
    // require.
    @Synchronized
    fun recordingControl(
        operation: Ski25RecordingControlOperation,
        sessionId: Long,
        streamEpoch: Long,
        firstIndex: Long,
        out: ByteBuffer,
        count: Int = 0,
        kind: Int,
    ): Int {
        require(kind in setOf(1, 3, 4, 5))
        // Only END accepts a kind other than 1.
        require(operation == Ski25RecordingControlOperation.END || kind == 1)
        require(sessionId != 0L && streamEpoch in 1..0xFFFF_FFFFL)
        val requiresCount = operation == Ski25RecordingControlOperation.FINAL ||
            operation == Ski25RecordingControlOperation.METRICS
        val allowsCount = operation == Ski25RecordingControlOperation.COMPLETE ||
            operation == Ski25RecordingControlOperation.COPY
        require(
            if (requiresCount) {
                firstIndex != 0L && count in 1..128
            } else if (allowsCount) {
                firstIndex == 0L && count == 0
            } else {
                firstIndex != 0L && count == 0
            },
        )
        out.requireOutputBuffer(168)
        // Uses the same header as recordingInput plus the operation code at 8 and the count at 12.
        // END goes to its own native call, the only one that also receives kind.
        val input = ByteBuffer.allocateDirect(40).order(ByteOrder.LITTLE_ENDIAN)
        input.putInt(0, 40).putInt(4, 1).putInt(8, operation.code).putInt(12, count)
            .putLong(16, sessionId).putLong(24, firstIndex).putInt(32, streamEpoch.toInt())
        return if (operation == Ski25RecordingControlOperation.END) {
            nativeRecordingEnd(handle(), input, kind, out)
        } else {
            nativeRecordingControl(handle(), input, out)
        }
    }

    // Requires both configs to be direct and at least 3368 bytes, the command at least 208 bytes,
    // and out a writable 112-byte buffer. A throwable from the native call closes this processor
    // before propagating. Any status other than OK or -15 leaves this processor open and throws.
    @Synchronized
    fun recordingRollover(
        currentConfig: ByteBuffer,
        nextConfig: ByteBuffer,
        command: ByteBuffer,
        out: ByteBuffer,
    ): Ski25Processor {
        require(currentConfig.isDirect && currentConfig.capacity() >= Ski25NativeBuilders.CONFIG_BYTES)
        require(nextConfig.isDirect && nextConfig.capacity() >= Ski25NativeBuilders.CONFIG_BYTES)
        require(command.isDirect && command.capacity() >= 208)
        out.requireOutputBuffer(112)
        val processor = Ski25Processor(0L)
        val created = LongArray(1)
        val status = try {
            nativeRecordingRollover(
                handle(),
                currentConfig,
                nextConfig,
                command,
                out,
                created,
            )
        } catch (cause: Throwable) {
            close()
            throw cause
        }
        // On success and on status -15 the current native handle is no longer usable here.
        if (status == -15 || status == STATUS_OK) {
            // Marks the processor closed and clears the handle directly instead of calling
            // close(), so nativeDestroy is never invoked on that handle. A later close() then does
            // nothing because the flag is already set.
            closed.set(true)
            nativeHandle = 0L
        }
        if (status != STATUS_OK) throw Ski25CalibrationException(status)
        processor.nativeHandle = created[0]
        return processor
    }

    // Needs a direct, writable output of at least 208 bytes.
    @Synchronized
    fun recordingLocalDiagnostics(out: ByteBuffer): Int {
        out.requireOutputBuffer(208)
        return nativeRecordingLocalDiagnostics(handle(), out)
    }

    // Uses the same session and epoch bounds as recordingControl and a 48-byte output. The
    // arguments go to the native call directly, without an input buffer.
    @Synchronized
    fun recordingBaroState(sessionId: Long, streamEpoch: Long, out: ByteBuffer): Int {
        require(sessionId != 0L)
        require(streamEpoch in 1..0xFFFF_FFFFL)
        out.requireOutputBuffer(48)
        return nativeRecordingBaroState(handle(), sessionId, streamEpoch, out)
    }

    // Each record takes 168 bytes for frames, 16 for baro and 56 otherwise, so samples must hold
    // count times that size; with count 4096, frames need 688128 bytes. Packets, used only for
    // kind 1 and only when supplied, need 32 bytes per record. The 4096 cap keeps these products
    // well inside Int range.
    private fun recordingAppend(
        kind: Int,
        recordingId: Long,
        epoch: Long,
        firstSampleIndex: Long,
        samples: ByteBuffer,
        packets: ByteBuffer?,
        count: Int,
        out: ByteBuffer,
        reject: ByteBuffer,
    ): Int {
        require(count in 1..4096)
        val recordBytes = when (kind) {
            1 -> Ski25InputBuffers.FRAME_STRIDE
            2 -> Ski25InputBuffers.BARO_STRIDE
            else -> Ski25InputBuffers.GPS_STRIDE
        }
        require(samples.isDirect && samples.capacity() >= count * recordBytes)
        if (kind == 1 && packets != null) {
            require(packets.isDirect && packets.capacity() >= count * Ski25InputBuffers.PHONE_STRIDE)
        }
        out.requireOutputBuffer(88)
        reject.requireOutputBuffer(32)
        val input = recordingInput(recordingId, epoch, firstSampleIndex)
        return nativeRecordingAppend(
            handle(),
            kind,
            input,
            samples.direct(),
            packets?.direct(),
            count,
            out,
            reject,
        )
    }

    // Shares its header with recordingBootstrap and recordingControl: 40 and 1 in the first two
    // ints, the recording id at 16, the first sample index at 24 and the low 32 bits of the epoch
    // at 32. Offsets 8 and 12 stay zero.
    private fun recordingInput(recordingId: Long, epoch: Long, firstSampleIndex: Long): ByteBuffer {
        require(
            recordingId != 0L &&
                epoch in 1..0xFFFF_FFFFL &&
                firstSampleIndex >= 0,
        )
        val input = ByteBuffer.allocateDirect(40).order(ByteOrder.LITTLE_ENDIAN)
        input.putInt(0, 40).putInt(4, 1).putLong(16, recordingId).putLong(24, firstSampleIndex)
            .putInt(32, epoch.toInt())
        return input
    }

    // Output buffers must be direct, writable and at least minimumCapacity bytes. They are then
    // set to little-endian.
    private fun ByteBuffer.requireOutputBuffer(minimumCapacity: Int) {
        require(isDirect && !isReadOnly && capacity() >= minimumCapacity)
        order(ByteOrder.LITTLE_ENDIAN)
    }

    // Unlike beginRunDetailed, any non-OK status triggers the reason lookup. The status and reason
    // are returned together in a Ski25BeginRunResult.
    @Synchronized
    fun endRunDetailed(endCode: Int, result: ByteBuffer): Ski25BeginRunResult {
        val processor = handle()
        val status = nativeEndRun(processor, endCode, result.direct())
        val reason = if (status == STATUS_OK) 0 else nativeLastErrorReason(processor)
        return Ski25BeginRunResult(status, reason)
    }

    // Status-only forms that drop the reason code; they still go through the synchronized detailed
    // methods.
    fun endRun(endCode: Int, result: ByteBuffer): Int =
        endRunDetailed(endCode, result).status

    fun beginRun(timestampMs: Long, runId: Long, calibrationEpoch: Long): Int =
        beginRunDetailed(timestampMs, runId, calibrationEpoch).status

    // The feed methods are not synchronized. They only ensure that each buffer is direct and
    // little-endian; counts and buffer sizes are not checked here.
    fun feedFrames(
        frames: ByteBuffer,
        count: Int,
        result: ByteBuffer,
        reject: ByteBuffer,
    ): Int {
        return nativeFeedFrames(
            handle(),
            frames.direct(),
            count,
            result.direct(),
            reject.direct(),
        )
    }

    fun feedBaro(samples: ByteBuffer, count: Int, reject: ByteBuffer): Int =
        nativeFeedBaro(handle(), samples.direct(), count, reject.direct())

    fun finishWearMonitor(): Int = nativeFinishWearMonitor(handle())

    // Only sensor indices 0 and 1 are accepted, and a count of 0 is allowed.
    fun feedWearBaro(sensorIndex: Int, samples: ByteBuffer, count: Int): Int {
        require(sensorIndex in 0..1)
        require(count >= 0)
        return nativeFeedWearBaro(handle(), sensorIndex, samples.direct(), count)
    }

    fun feedPhone(samples: ByteBuffer, count: Int, reject: ByteBuffer): Int =
        nativeFeedPhone(handle(), samples.direct(), count, reject.direct())

    fun feedGps(samples: ByteBuffer, count: Int, reject: ByteBuffer): Int =
        nativeFeedGps(handle(), samples.direct(), count, reject.direct())

    // headers may be null. When present, direct() validates it and sets its order, and the same
    // object is then passed to the native call. counts needs at least two slots.
    fun drainHeaders(headers: ByteBuffer?, capacity: Int, counts: LongArray): Int {
        require(counts.size >= 2)
        headers?.direct()
        return nativeDrainHeaders(handle(), headers, capacity, counts)
    }

    fun pump(result: ByteBuffer): Int = nativePump(handle(), result.direct())

    // A zero native handle yields null rather than an exception; the checked variant below throws
    // instead.
    fun acquireCompleteRunResult(resultId: Long): Ski25RunResult? {
        val handle = nativeAcquireCompleteRunResult(handle(), resultId)
        return if (handle == 0L) null else Ski25RunResult(handle)
    }

    // Requires a non-zero id. An OK status with a non-positive handle fails the check, so a
    // returned Ski25RunResult always wraps a positive handle.
    fun acquireCompleteRunResultChecked(resultId: Long): Ski25RunResult {
        require(resultId != 0L)
        val out = LongArray(1)
        val status = nativeAcquireCompleteRunResultChecked(handle(), resultId, out)
        if (status != STATUS_OK) throw Ski25CalibrationException(status)
        check(out[0] > 0)
        return Ski25RunResult(out[0])
    }

    fun ackCompleteRunResult(resultId: Long): Int = nativeAckCompleteRunResult(handle(), resultId)

    // resultId must hold at least one element; limit is passed through unchecked.
    fun collectCompleteRunResult(limit: Int, resultId: LongArray): Int {
        require(resultId.isNotEmpty())
        return nativeCollectCompleteRunResult(handle(), limit, resultId)
    }

    fun setWearMonitor(enabled: Boolean): Int = nativeSetWearMonitor(handle(), enabled)

    fun lookupEvent(eventId: Long, lookup: ByteBuffer): Int =
        nativeLookupEvent(handle(), eventId, lookup.direct())

    // A zero native result means the event was not found and throws IllegalStateException instead
    // of wrapping 0.
    fun acquireEvent(eventId: Long): Ski25Event {
        val event = nativeAcquireEvent(handle(), eventId)
        check(event != 0L) { "event not found" }
        return Ski25Event(event)
    }

    fun ackEvent(eventId: Long): Int = nativeAckEvent(handle(), eventId)

    fun copyLatestSkiingProbability(sample: ByteBuffer, page: ByteBuffer): Int =
        nativeCopyLatestSkiingProbability(handle(), sample.direct(), page.direct())

    fun copyRunTravelStats(out: ByteBuffer): Int =
        nativeCopyRunTravelStats(handle(), out.direct())

    fun copyGpsState(out: ByteBuffer): Int = nativeCopyGpsState(handle(), out.direct())

    // runId is bounded to 0 through 4294967295, firstSequence must be non-negative, and capacity
    // must be 1 to 4096.
    fun copySkiingProbabilities(
        runId: Long,
        firstSequence: Long,
        samples: ByteBuffer,
        page: ByteBuffer,
        capacity: Int,
    ): Int {
        require(runId in 0..0xFFFF_FFFFL)
        require(firstSequence >= 0)
        require(capacity in 1..4096)
        return nativeCopySkiingProbabilities(
            handle(),
            runId,
            firstSequence,
            samples.direct(),
            page.direct(),
            capacity,
        )
    }

    // A capacity of 0 allows records to be null. Otherwise records must hold 64 bytes per slot, so
    // a capacity of 64 needs 4096 bytes. The status buffer needs 128 writable bytes, and
    // directness is enforced by direct() only after these capacity checks.
    fun copyWearMonitor(
        afterEventId: Long,
        status: ByteBuffer,
        records: ByteBuffer?,
        capacity: Int,
        written: LongArray,
    ): Int {
        require(capacity in 0..64)
        require(written.isNotEmpty())
        require(!status.isReadOnly && status.capacity() >= 128)
        if (capacity != 0) {
            require(records != null && !records.isReadOnly && records.capacity() >= capacity * 64)
        }
        records?.direct()
        return nativeCopyWearMonitor(
            handle(),
            afterEventId,
            status.direct(),
            records,
            capacity,
            written,
        )
    }

    fun copySegmentStatus(out: ByteBuffer): Int =
        nativeCopySegmentStatus(handle(), out.direct())

    // Needs a writable output of at least 152 bytes; direct() then enforces directness and
    // little-endian order.
    fun copyCalibrationObservation(out: ByteBuffer): Int {
        require(!out.isReadOnly && out.capacity() >= 152)
        return nativeCopyCalibrationObservation(handle(), out.direct())
    }

    // Needs a writable output of at least 64 bytes before the same direct() step.
    fun copyLocalCalibrationQuality(out: ByteBuffer): Int {
        require(!out.isReadOnly && out.capacity() >= 64)
        return nativeCopyLocalCalibrationQuality(handle(), out.direct())
    }

    fun captureEngineStatus(out: ByteBuffer): Int =
        nativeCaptureEngineStatus(handle(), out.direct())

    // Pass the returned code to errorReasonName for a readable name.
    fun lastErrorReason(): Int = nativeLastErrorReason(handle())

    // compareAndSet lets nativeDestroy run at most once, even if close is called repeatedly. After
    // recordingRollover has set the flag, close does nothing.
    @Synchronized
    override fun close() {
        if (closed.compareAndSet(false, true)) {
            val handle = nativeHandle
            nativeHandle = 0
            nativeDestroy(handle)
        }
    }

    // Returns nativeHandle only while closed is false; it does not itself reject a 0 handle.
    private fun handle(): Long {
        check(!closed.get()) { "Processor is closed" }
        return nativeHandle
    }

    // Rejects heap buffers and sets little-endian order, returning the same buffer so it can be
    // passed inline as a call argument.
    private fun ByteBuffer.direct(): ByteBuffer {
        require(isDirect)
        order(ByteOrder.LITTLE_ENDIAN)
        return this
    }

    // Instance JNI methods; each receives the handle obtained from handle() as an explicit
    // argument.
    private external fun nativeDestroy(handle: Long)
    private external fun nativeStageTrainingPlan(
        handle: Long,
        plan: ByteBuffer,
        disposition: IntArray,
    ): Int
    private external fun nativeBeginRun(handle: Long, timestampMs: Long, runId: Long, calibrationEpoch: Long): Int
    private external fun nativeRecordingEpoch(
        handle: Long,
        input: ByteBuffer,
        out: ByteBuffer,
    ): Int
    private external fun nativeRecordingAppend(
        handle: Long,
        kind: Int,
        input: ByteBuffer,
        samples: ByteBuffer,
        packets: ByteBuffer?,
        count: Int,
        out: ByteBuffer,
        reject: ByteBuffer,
    ): Int
    private external fun nativeRecordingBootstrap(
        handle: Long,
        input: ByteBuffer,
        out: ByteBuffer,
    ): Int
    private external fun nativeRecordingControl(
        handle: Long,
        input: ByteBuffer,
        out: ByteBuffer,
    ): Int
    private external fun nativeRecordingEnd(
        handle: Long,
        input: ByteBuffer,
        kind: Int,
        out: ByteBuffer,
    ): Int
    private external fun nativeRecordingRollover(
        handle: Long,
        currentConfig: ByteBuffer,
        nextConfig: ByteBuffer,
        command: ByteBuffer,
        out: ByteBuffer,
        result: LongArray,
    ): Int
    private external fun nativeRecordingLocalDiagnostics(handle: Long, out: ByteBuffer): Int
    private external fun nativeRecordingBaroState(
        handle: Long,
        sessionId: Long,
        streamEpoch: Long,
        out: ByteBuffer,
    ): Int
    private external fun nativeFeedFrames(
        handle: Long,
        frames: ByteBuffer,
        count: Int,
        result: ByteBuffer,
        reject: ByteBuffer,
    ): Int
    private external fun nativeFeedBaro(handle: Long, samples: ByteBuffer, count: Int, reject: ByteBuffer): Int
    private external fun nativeFinishWearMonitor(handle: Long): Int
    private external fun nativeFeedWearBaro(handle: Long, sensorIndex: Int, samples: ByteBuffer, count: Int): Int
    private external fun nativeFeedPhone(handle: Long, samples: ByteBuffer, count: Int, reject: ByteBuffer): Int
    private external fun nativeFeedGps(handle: Long, samples: ByteBuffer, count: Int, reject: ByteBuffer): Int
    private external fun nativeDrainHeaders(handle: Long, headers: ByteBuffer?, capacity: Int, counts: LongArray): Int
    private external fun nativePump(handle: Long, result: ByteBuffer): Int
    private external fun nativeAcquireCompleteRunResult(handle: Long, resultId: Long): Long
    private external fun nativeAcquireCompleteRunResultChecked(
        handle: Long,
        resultId: Long,
        out: LongArray,
    ): Int
    private external fun nativeAckCompleteRunResult(handle: Long, resultId: Long): Int
    private external fun nativeCollectCompleteRunResult(handle: Long, limit: Int, resultId: LongArray): Int
    private external fun nativeEndRun(handle: Long, endCode: Int, result: ByteBuffer): Int
    private external fun nativeSetWearMonitor(handle: Long, enabled: Boolean): Int
    private external fun nativeLookupEvent(handle: Long, eventId: Long, lookup: ByteBuffer): Int
    private external fun nativeAcquireEvent(handle: Long, eventId: Long): Long
    private external fun nativeAckEvent(handle: Long, eventId: Long): Int
    private external fun nativeLastErrorReason(handle: Long): Int
    private external fun nativeCopyLatestSkiingProbability(
        handle: Long,
        sample: ByteBuffer,
        page: ByteBuffer,
    ): Int
    private external fun nativeCopyRunTravelStats(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyGpsState(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopySkiingProbabilities(
        handle: Long,
        runId: Long,
        firstSequence: Long,
        samples: ByteBuffer,
        page: ByteBuffer,
        capacity: Int,
    ): Int
    private external fun nativeCopyWearMonitor(
        handle: Long,
        afterEventId: Long,
        status: ByteBuffer,
        records: ByteBuffer?,
        capacity: Int,
        written: LongArray,
    ): Int
    private external fun nativeCopySegmentStatus(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyCalibrationObservation(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyLocalCalibrationQuality(handle: Long, out: ByteBuffer): Int
    private external fun nativeCaptureEngineStatus(handle: Long, out: ByteBuffer): Int
}
