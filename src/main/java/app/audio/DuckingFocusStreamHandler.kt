/*
 * Keeps the controller's ducking focus sink set to the Dart listener while it is subscribed, and
 * null once it cancels.
 */
package app.audio

import io.flutter.plugin.common.EventChannel

class DuckingFocusStreamHandler(
    private val controller: VoiceBroadcastController
) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        controller.duckingSink = events
    }

    override fun onCancel(arguments: Any?) {
        controller.duckingSink = null
    }
}
