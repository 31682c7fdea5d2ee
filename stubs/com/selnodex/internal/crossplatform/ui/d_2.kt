/*
 * Stand-in for a multi-kind runnable that the shrunk build merged under the paywall SDK's name (not
 * served): kind 15, which app.codec.CodecCallbackAdapter and AudioEncoderSink post to a recording's
 * stream, hands the chunk to the stream's consumer. No other kind is run in this build.
 */
package com.selnodex.internal.crossplatform.ui

import app.output.TrackSink

class d_2(private val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() = when (kind) {
        15 -> (target as TrackSink.Stream).consumer(value as ByteArray)
        else -> throw UnsupportedOperationException("no paywall SDK in this build")
    }
}
