/*
 * A firmware update as BackgroundTask kinds 5 and 6 report its state changes: the device it runs
 * on, its session (whether it may be interrupted, and its log), and the event stream whose current
 * sink receives the encoded UpdateStateChangesStreamArg. DeviceManagementPlugin creates one per upgrade.
 */
package app.channel

import io.flutter.plugin.common.EventChannel

interface UpdateController {
    val deviceId: String
    val session: Session
    val eventStream: EventStream

    interface Session {
        var interruptible: Boolean

        fun log(message: String)
    }

    interface EventStream {
        fun currentSink(): EventChannel.EventSink?
    }
}
