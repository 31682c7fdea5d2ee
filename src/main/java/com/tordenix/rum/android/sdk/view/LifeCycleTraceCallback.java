/*
 * Times app start-ups and named views. Two flags, foreground and background, plus startTime,
 * pauseTime and the AppStartCounter's code start time, decide which start to report. When a code
 * start time is pending (greater than 0), the time elapsed since it is recorded and uploaded as a
 * cold start, and the pending value is reset. Otherwise the time elapsed since startTime or
 * pauseTime is uploaded as a hot start. startView and endView keep per-name start times in a
 * concurrent map and report the elapsed time through ReportUtil, and a main-thread handler
 * re-checks the foreground state 10 seconds after scheduleForegroundCheck.
 */
package com.tordenix.rum.android.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.util.ForegroundUtil;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.capture.core.application.AppStartCounter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LifeCycleTraceCallback {


    public static final int MSG_CHECK_FOREGROUND = 1;
    public static final int DELAY_MS = 10 * 1000;
    public static final String TAG = "LifeCircleTraceCallback";
    /**
     * Starts as foreground and not background; once onBackground sets background, most recording
     * methods return early until it is cleared.
     */
    public AtomicBoolean  foreground = new AtomicBoolean(true);
    public AtomicBoolean  background = new AtomicBoolean(false);
    /**
     * Maps a view name to its start time; endView removes the entry after reporting it.
     */
    public final ConcurrentHashMap<String, Long> viewStartTimes = new ConcurrentHashMap<>();
    public long startTime = 0L;
    public long pauseTime = 0L;

    public void onAttach(Context context) {
    }

    /**
     * A cold start is recorded only while a code start time is pending. For example, a code start
     * at 1000 and now at 1800 record and upload 800, after which the pending time is reset.
     */
    public void recordAppStart() {
        AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();
        if (background.get()){
            return;
        }
        long codeStartTime = appStartCounter.getCodeStartTime();

        if (codeStartTime > 0) {
            long coldDuration = now() - codeStartTime;
            appStartCounter.recordColdStart(coldDuration);
            appStartCounter.uploadColdStart();
            appStartCounter.resetCodeStartTime();
        }
    }


    public void recordAppResume() {

        // pauseTime is read and cleared before the background check, so a pause from before going
        // to the background is never reused on a later resume. For example, a pause at 5000 and a
        // resume at 5300 upload a hot start of 300 with start time 5000.
        long lastPauseTime = pauseTime;
        pauseTime = 0L;
        if (background.get()){
            return;
        }
        if (lastPauseTime > 0) {
            long resumeTime = now();
            long duration = resumeTime - lastPauseTime;
            AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();
            appStartCounter.uploadHotStart(duration, lastPauseTime);
        }
    }

    public void markPause() {
        AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();
        if (background.get()){
            return;
        }
        // A pause is recorded only after startTime has been set and once no code start time is
        // pending, which means the cold start has already been consumed.
        if (startTime > 0 && appStartCounter.getCodeStartTime() <= 0) {
            pauseTime = now();
            return;
        }
    }


    public void markResume() {
        if (!background.get()){
            long now = now();
            AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();

            // The first resume sets startTime and marks the code start time. Later resumes refresh
            // startTime only when no code start time is still pending.
            if ( startTime <= 0) {
                startTime = now;
                appStartCounter.markCodeStartTime(now);
            } else if (appStartCounter.getCodeStartTime() <= 0) {
                startTime = now;
            }
        }

        // When both flags are true, startTime is reset to now whatever happened above.
        if(foreground.get() && background.get()){
            startTime = now();
        }
    }

    private long now() {
        return Clock.now();
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_FOREGROUND:
                    setForeground();
                    break;
                default:
                    break;
            }
        }
    };





    public void scheduleForegroundCheck() {
        boolean isForeground = ForegroundUtil.isForeground();
        if (!isForeground) {
            mainHandler.removeMessages(MSG_CHECK_FOREGROUND);
            // Any pending check is removed first, so repeated calls leave one check, due 10
            // seconds after the latest call.
            mainHandler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, DELAY_MS);
            background.getAndSet(false);
            Logger2.e(TAG, "Application not foreground all close");
        }
    }

    public void reportDuration(String name, long duration) {
        ReportUtil.Holder.INSTANCE.reportDuration(name, duration);
    }

    public final void setForeground() {
        boolean isForeground = ForegroundUtil.isForeground();
        // Checked again after the delay.
        if (!isForeground) {
            // Only this path sets foreground back to true, and it runs from the delayed handler
            // message.
            foreground.getAndSet(true);
        }
    }

    public void endView(Context context, String name) {
        Long timeStart = viewStartTimes.get(name);
        if (timeStart != null) {
            Logger2.e(TAG, "viewStart get key:" + name);
            long now = now();
            // The Clock difference is divided by 1,000,000 before reporting; for example, a
            // difference of 250,000,000 reports 250.
            long built =  (now - timeStart) / 1000 / 1000;
            ReportUtil.Holder.INSTANCE.reportDuration(name, built);
            viewStartTimes.remove(name);
        } else {
            Logger2.e(TAG, "viewStart get key not exist:" + name);
            // A name that was never started, or was already ended, is reported with a duration of
            // 0.
            ReportUtil.Holder.INSTANCE.reportDuration(name, 0L);
        }
    }

    public void startView(Context context, String name) {
        long time = now();
        // The start time is stored before the background check, so views are timed even while in
        // the background; only the first-start marking is skipped then.
        viewStartTimes.put(name, time);
        Logger2.e(TAG, "viewStart put key:" + name);
        if(background.get()){
            return;
        }
        if(startTime <= 0){
            startTime = time;
            AppStartCounter.Holder.getInstance().markCodeStartTime(time);
        }

    }
    public void onBackground(Context context){
         if(foreground.get()){
             // A hot start is uploaded here only when both flags are already true and startTime is
             // set; the flags then end up as not foreground and background.
             if(background.get() && startTime> 0){
                 long now = now();
                 AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();
                 appStartCounter.uploadHotStart(now - startTime, startTime);
             }
             foreground.getAndSet(false);
         }

         if(!background.get()){
             background.getAndSet(true);
         }
    }
    public void onForeground(Context context){
        AppStartCounter appStartCounter = AppStartCounter.Holder.getInstance();
        if(background.get()){
            return;
        }
        long now = now();
        long codeStartTime = appStartCounter.getCodeStartTime();
        // For example, a code start at 2000 and now at 2600 record a cold start of 600. With no
        // pending code start, the time since startTime is uploaded as a hot start instead.
        if(codeStartTime >0){
            long built = now - codeStartTime;
            appStartCounter.recordColdStart(built);
            appStartCounter.uploadColdStart();
            appStartCounter.resetCodeStartTime();
        }else{
            appStartCounter.uploadHotStart(now- startTime, startTime);
        }
    }
}
