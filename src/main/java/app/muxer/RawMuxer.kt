/*
 * Writes a track's samples to a file as they come, with no framing: 16-bit PCM recordings.
 */
package app.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Holds the open file between start and stop. writeSampleData must come between them, because
 * output is null otherwise and the !! throws.
 */
class RawMuxer(private val path: String) : TrackMuxer {
    private var output: FileOutputStream? = null

    /**
     * Every sample goes to one file, so every track gets index 0 and the writes ignore trackIndex.
     */
    override fun addTrack(format: MediaFormat): Int = 0

    override fun start() {
        output = FileOutputStream(path)
    }

    override fun stop() {
        output?.close()
        output = null
    }

    override fun isStreaming(): Boolean = false

    override fun skipsCodecConfig(): Boolean = false

    override fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        output!!.write(encodeSample(trackIndex, buffer, info))
    }

    /**
     * Copies info.size bytes starting at info.offset. For example, offset 4 and size 8 gives bytes
     * 4 to 11. Working on a duplicate leaves the caller's buffer position where it was.
     */
    override fun encodeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray =
        ByteArray(info.size).also { buffer.duplicate().position(info.offset).get(it) }
}
