/*
 * Allocates fixed-size, direct, little-endian buffers and has the native library fill them with
 * default or empty kinematics plans and processor configs, then patches paths, namespace and
 * metrics into them. Every public builder allocates a fresh buffer, calls native setters in a set
 * order, and turns any non-zero status into an exception. Plans grow through Ski25PlanBuilder,
 * which calls add on the same buffer. Configs can also be copied from another buffer or from a
 * recording descriptor and rebound to new journal paths.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder

object Ski25NativeBuilders {
    /**
     * Every plan and config buffer built here is allocated at exactly these sizes.
     */
    const val PLAN_BYTES = 2832
    const val CONFIG_BYTES = 3368

    /**
     * Runs on first access to the object, so the library is loaded before any native method below
     * is called.
     */
    init {
        System.loadLibrary("ski25_processor_jni")
    }

    @JvmStatic
    fun buildFlavorName(): String = nativeBuildFlavorName()

    @JvmStatic
    fun defaultKinematicsPlan(): ByteBuffer = buffer(PLAN_BYTES).also { ok(nativeDefaultPlan(it)) }

    @JvmStatic
    fun emptyPlan(): Ski25PlanBuilder = Ski25PlanBuilder(buffer(PLAN_BYTES).also { ok(nativeEmptyPlan(it)) })

    @JvmStatic
    fun defaultConfig(
        manifestPath: String,
        sequenceJournalPath: String,
        eventJournalPath: String,
        namespaceId: ByteArray,
    ): ByteBuffer {
        // The namespace id must be exactly 16 bytes, or IllegalArgumentException is thrown before
        // any allocation.
        require(namespaceId.size == 16)
        return buffer(CONFIG_BYTES).also {
            // Defaults are written first, so the path and namespace setters then overwrite fields
            // of an already filled config.
            ok(nativeDefaultConfig(it))
            ok(nativeSetConfigPaths(it, manifestPath, sequenceJournalPath, eventJournalPath))
            ok(nativeSetConfigNamespace(it, namespaceId))
        }
    }

    /** Copies a config into a new buffer and replaces its manifest and journal paths. */
    @JvmStatic
    fun copyConfigWithPaths(
        config: ByteBuffer,
        manifest: String,
        sequence: String,
        events: String,
    ): ByteBuffer {
        require(config.isDirect && config.capacity() >= CONFIG_BYTES)
        return buffer(CONFIG_BYTES).also { target ->
            target.put(config.duplicate().apply {
                position(0)
                limit(CONFIG_BYTES)
            })
            target.position(0)
            ok(nativeSetConfigPaths(target, manifest, sequence, events))
        }
    }

    /** Rebuilds the config stored in a recording's descriptor, falling back to the default config when there is none. */
    @JvmStatic
    fun recordingConfig(
        recordingDirectory: String,
        manifestPath: String,
        sequenceJournalPath: String,
        eventJournalPath: String,
        namespaceId: ByteArray,
    ): ByteBuffer {
        // Built before the descriptor is read, so it is ready to return whenever no descriptor
        // exists.
        val fallback = defaultConfig(manifestPath, sequenceJournalPath, eventJournalPath, namespaceId)
        val description = Ski25Processor.readRecordingDescriptor(recordingDirectory) ?: return fallback
        val (status, descriptor) = description
        // A non-zero status throws with the int at byte 24 of the descriptor, read in the
        // descriptor's own byte order.
        if (status != 0) throw Ski25CalibrationException(status, descriptor.getInt(Ski25Processor.DESCRIPTOR_REASON_OFFSET))

        val duplicate = descriptor.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        duplicate.position(Ski25Processor.DESCRIPTOR_CONFIG_OFFSET)
        // Selects bytes 272 through 3639, so a descriptor shorter than 3640 bytes makes limit
        // throw IllegalArgumentException.
        duplicate.limit(Ski25Processor.DESCRIPTOR_CONFIG_OFFSET + CONFIG_BYTES)
        return buffer(CONFIG_BYTES).also { config ->
            config.put(duplicate.slice())
            // Put left the position at CONFIG_BYTES, and resetting it returns a buffer readable
            // from the start.
            config.position(0)
            // Rebind the journal paths and namespace onto the copied config.
            listOf(
                { nativeSetConfigPaths(config, manifestPath, sequenceJournalPath, eventJournalPath) },
                { nativeSetConfigNamespace(config, namespaceId) },
            ).forEach { bind ->
                val bindStatus = bind()
                // Unlike ok, a failed rebind throws Ski25CalibrationException carrying the native
                // status.
                if (bindStatus != 0) throw Ski25CalibrationException(bindStatus)
            }
        }
    }

    /**
     * Appends one metric to the plan in place, with turnScope true for turn metrics and false for
     * run metrics.
     */
    internal fun add(plan: ByteBuffer, id: String, version: String, turnScope: Boolean) {
        ok(nativeAddPlanMetric(plan, id, version, turnScope))
    }

    /**
     * Direct buffers start zero-filled before the native code writes into them.
     */
    private fun buffer(bytes: Int): ByteBuffer =
        ByteBuffer.allocateDirect(bytes).order(ByteOrder.LITTLE_ENDIAN)

    private fun ok(status: Int) {
        // Throws IllegalStateException that carries the native status.
        if (status != 0) error("native builder failed: $status")
    }

    @JvmStatic
    private external fun nativeDefaultPlan(output: ByteBuffer): Int
    @JvmStatic
    private external fun nativeEmptyPlan(output: ByteBuffer): Int
    @JvmStatic
    private external fun nativeAddPlanMetric(plan: ByteBuffer, id: String, version: String, turnScope: Boolean): Int
    @JvmStatic
    private external fun nativeDefaultConfig(output: ByteBuffer): Int
    @JvmStatic
    private external fun nativeSetConfigPaths(config: ByteBuffer, manifest: String, sequence: String, events: String): Int
    @JvmStatic
    private external fun nativeSetConfigNamespace(config: ByteBuffer, namespaceId: ByteArray): Int
    @JvmStatic
    private external fun nativeBuildFlavorName(): String
}
