/*
 * Holds one shared pair of start marks and turns them into "application" RUM events sent through
 * CaptureConfig under the key "app.start". The code start mark comes from the process start time
 * or an explicit value, and the cold start duration is recorded on its own. uploadColdStart sends
 * a cold launch only when both values are positive, then clears the duration so one recording is
 * sent once. Hot launches are sent straight from the arguments and keep no state.
 */
package com.tordenix.rum.capture.core.application;

import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.session.SessionInfo;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.util.CommonUtils;

import events.EventMap;

public class AppStartCounter {
    public static final String TAG = "AppStartCounter";
    /**
     * Cold start duration as recorded; zero means nothing is pending, and uploadColdStart puts it
     * back to zero after sending.
     */
    public long coldStartTime = 0;
    /**
     * Zero until marked; while it is zero, uploadColdStart sends nothing even if a cold start was
     * recorded.
     */
    public long codeStartTime = 0;

    public AppStartCounter() {

    }

    public static class Holder {
        public static final AppStartCounter INSTANCE = new AppStartCounter();

        public static AppStartCounter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Lazy holder idiom: the JVM creates INSTANCE when Holder is first used, so every
     * caller shares one counter.
     */
    public static AppStartCounter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Each event is stamped with Clock.now() and the session id read at call time; rum.sampled is
     * the given flag, or the session's sampling decision when none is given.
     */
    public void reportAppState(String state, Long duration, Boolean sampled) {
        String session_id = SessionInfo.sessionId;
        EventMap rum_data = new EventMap();
        rum_data.put("timestamp", Clock.now());
        rum_data.put("session.id", session_id);
        rum_data.put("event_type", "application");
        rum_data.put("application.state", state);
        rum_data.put("application.duration", duration);
        rum_data.put("rum.sampled", sampled != null ? sampled : SessionInfo.sampled);

        CaptureConfig.send("app.start", rum_data);
    }


    public long getCodeStartTime() {
        return codeStartTime;
    }

    public void markCodeStartTimeNow() {
        // Uses the process start time in nanoseconds.
        markCodeStartTime(CommonUtils.getProcessStartNanos());
    }

    public void resetCodeStartTime() {
        codeStartTime = 0L;
        Logger2.debug(TAG, "resetCodeStartTimeline");
    }

    public void markCodeStartTime(long time) {
        codeStartTime = time;
        Logger2.debug(TAG, "markCodeStartTimeLine");
    }

    public void recordColdStart(long time) {
        coldStartTime = time;
        Logger2.debug(TAG, "coldStart: %d", time);
    }

    public void uploadColdStart() {
        if (coldStartTime > 0 && codeStartTime > 0) {
            Logger2.debug(TAG, "coldStartUpload: %d", coldStartTime);
            // 上传冷启动时间
            reportAppState("cold_launch",coldStartTime / 1000 / 1000 , null);
            coldStartTime = 0;
        }
    }

    public void uploadHotStart(long duration, long startTime) {
        // startTime is only checked here; the event carries just the converted duration.
        if (duration > 0 && startTime > 0) {
            Logger2.debug(TAG, "hotStartUpload: %d", duration);
            // 上传热启动时间
            reportAppState("hot_launch", duration / 1000 / 1000,  null);
        }
    }
}
