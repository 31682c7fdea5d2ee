/*
 * The Dart-facing end of a recording's track: the stream whose handler the streamed chunks are
 * posted to, where its consumer takes them.
 */
package app.output

import android.os.Handler

class TrackSink(val bridge: Bridge) {
    class Bridge(val stream: Stream)

    class Stream(val handler: Handler, val consumer: (ByteArray) -> Unit)
}
