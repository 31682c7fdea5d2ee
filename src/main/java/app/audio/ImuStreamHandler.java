/*
 * Connects an EventChannel to the ImuRecorder. On listen it reads and checks the requested
 * target_hz, then posts a start task; on cancel it posts a stop. Both go through the same
 * workerHandler, so start and stop run in the order they were posted.
 */
package app.audio;

import android.util.Log;

import app.channel.BackgroundTask;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

public final class ImuStreamHandler implements EventChannel.StreamHandler {
    public final ImuRecorder recorder;

    public ImuStreamHandler(ImuRecorder imuRecorder) {
        this.recorder = imuRecorder;
    }

    @Override
    public final void onCancel(Object arguments) {
        ImuRecorder imuRecorder = this.recorder;
        imuRecorder.workerHandler.post(new ImuRunnable(imuRecorder, 1));
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // With no sink there is nowhere to send samples, so no start task is posted.
        if (eventSink == null) {
            return;
        }
        Integer targetHz = null;
        Map map = arguments instanceof Map ? (Map) arguments : null;
        Object rawTargetHz = map != null ? map.get("target_hz") : null;
        Number number = rawTargetHz instanceof Number ? (Number) rawTargetHz : null;
        // intValue truncates, so a requested 50.7 is checked as 50.
        Integer requestedHz = number != null ? Integer.valueOf(number.intValue()) : null;
        // Only a value in 5..200 is kept. A missing, non-numeric or
        // rejected value leaves targetHz null and logs an error.
        if (requestedHz != null && new kotlin.ranges.IntRange(5, 200).contains(requestedHz.intValue())) {
            targetHz = requestedHz;
        } else {
            Log.e("PhoneImuPlugin", "\u975e\u6cd5 target_hz=" + rawTargetHz + "\uff0c\u62d2\u7edd\u542f\u52a8\u624b\u673a IMU \u6d41");
        }
        ImuRecorder imuRecorder = this.recorder;
        // The start task is posted even when targetHz is null; here the rejection is only logged.
        imuRecorder.workerHandler.post(new BackgroundTask(imuRecorder, targetHz, eventSink, 1));
    }
}
