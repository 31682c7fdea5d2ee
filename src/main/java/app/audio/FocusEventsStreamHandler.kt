/*
 * Keeps the controller's focus event sink set to the Dart listener while it is subscribed, and
 * null once it cancels.
 */
package app.audio

import io.flutter.plugin.common.EventChannel

class FocusEventsStreamHandler(
    private val controller: VoiceBroadcastController
) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        controller.focusSink = events
    }

    override fun onCancel(arguments: Any?) {
        controller.focusSink = null
    }
}
