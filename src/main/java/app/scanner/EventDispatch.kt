/*
 * Delivers a payload to an event sink when run, so that a sink is used on the thread whose handler
 * this is posted to. ImuRecorder posts kind 28 with its sample payloads to the main handler.
 */
package app.scanner

import io.flutter.plugin.common.EventChannel

class EventDispatch(val kind: Int, val sink: EventChannel.EventSink, val payload: Any?) : Runnable {
    override fun run() {
        sink.success(payload)
    }
}
