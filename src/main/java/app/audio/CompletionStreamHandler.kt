/*
 * Passes the Dart listener's sink for playback completion events to the controller, and clears it
 * when Dart cancels.
 */
package app.audio

import io.flutter.plugin.common.EventChannel

class CompletionStreamHandler(
    private val controller: VoiceBroadcastController
) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        controller.completionSink = events
    }

    override fun onCancel(arguments: Any?) {
        controller.completionSink = null
    }
}
