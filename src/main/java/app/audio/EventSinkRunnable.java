/*
 * Delivers a payload map to one of the controller's event sinks when run, so the emission can be
 * posted to the main handler. Action 0 targets duckingSink, actions 1 and 2 both target
 * completionSink, and any other action targets focusSink. The sink is read at run time, not at
 * construction. A sink cleared in between makes the event drop silently, and a null sink never
 * throws.
 */
package app.audio;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

public final class EventSinkRunnable implements Runnable {
    public final int action;
    public final VoiceBroadcastController controller;
    public final HashMap payload;

    public EventSinkRunnable(VoiceBroadcastController voiceBroadcastController, HashMap payload, int action) {
        this.action = action;
        this.controller = voiceBroadcastController;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                EventChannel.EventSink eventSink = this.controller.duckingSink;
                if (eventSink != null) {
                    eventSink.success(this.payload);
                }
                break;
            case 1:
                EventChannel.EventSink eventSink2 = this.controller.completionSink;
                if (eventSink2 != null) {
                    eventSink2.success(this.payload);
                }
                break;
            case 2:
                EventChannel.EventSink eventSink3 = this.controller.completionSink;
                if (eventSink3 != null) {
                    eventSink3.success(this.payload);
                }
                break;
            default:
                EventChannel.EventSink eventSink4 = this.controller.focusSink;
                if (eventSink4 != null) {
                    eventSink4.success(this.payload);
                }
                break;
        }
    }
}
