/*
 * The types that app.annotation's encoders and records name: the tag annotation's encoding mode,
 * the types of EntryRecord's source and payload fields, and the timing tracker that NoOpSink is
 * the do-nothing form of.
 */
package app.annotation

enum class IntEncoding { DEFAULT }

interface EntrySource

interface EntryPayload

abstract class FrameTimingTracker(val tag: String) {
    abstract fun start()

    abstract fun addSample(time: Long)

    abstract fun close()

    abstract fun recordElapsed(time: Long)
}
