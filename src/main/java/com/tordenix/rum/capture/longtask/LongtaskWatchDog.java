/*
 * Detects main-thread stalls with a background thread that repeatedly adds one interval to a
 * shared counter, posts a reset task to the main looper, and sleeps. If the main thread has not
 * run the reset by the time the sleep ends, the counter is still nonzero and a longtask is
 * reported. The reset task and the loop share elapsedTime, an AtomicLong written from both
 * threads, and the volatile reported flag. An interceptor can postpone a report, and a listener
 * receives the LongtaskSample; by default that listener logs it and sends it through
 * reportLongtask.
 */
package com.tordenix.rum.capture.longtask;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.longtask.LongtaskSample;
import com.tordenix.rum.android.sdk.time.Clock;
import com.tordenix.rum.android.sdk.stack.StackTraceFormatter;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.core.model.thread.ThreadScopeEnum;

import events.EventMap;

import java.util.concurrent.atomic.AtomicLong;

public class LongtaskWatchDog extends Thread {
    /**
     * Default listener: logs the sample, then forwards it to reportLongtask, catching anything it
     * throws so a reporting failure does not reach the watchdog loop.
     */
    public static final Listener LOG_LISTENER = new Listener() {
        @Override
        public void onLongtask(LongtaskSample longtask) {
            Logger2.warn("Longtask", longtask.toString());
            try {
                reportLongtask(longtask);
            } catch (Throwable throwable) {
                Log.e("Longtask", throwable.getMessage(), throwable);
            }
        }
    };
    /**
     * Returning 0 tells run to report at once instead of waiting longer.
     */
    public static final Interceptor NO_OP_INTERCEPTOR = new Interceptor() {
        @Override
        public long intercept(long elapsedTimeMs) {
            return 0L;
        }
    };
    public static final InterruptionListener LOG_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            Logger2.error("LongtaskWatchdog", "Interrupted: " + exception.getMessage());
        }
    };

    /**
     * Same value the no-argument constructor passes as the interval.
     */
    public static final int DEFAULT_THRESHOLD_MS = 5000;
    /**
     * Milliseconds of each sleep, and the amount added to elapsedTime per pass unless an
     * interceptor has asked for a different wait.
     */
    public final int interval;
    public final Handler mainHandler;
    public Listener listener;
    public Interceptor interceptor;
    public InterruptionListener interruptionListener;
    public ThreadScopeEnum threadScope;
    /**
     * Milliseconds the main thread has gone without running resetTask; zero means the last posted
     * reset has run.
     */
    public final AtomicLong elapsedTime;
    public boolean ignoreDebugger;
    /**
     * Set after a stall is reported or ignored under a debugger, so one stall gives one report;
     * only resetTask clears it.
     */
    public volatile boolean reported;
    /**
     * Runs on the main thread, so clearing both fields shows that the main looper is processing
     * messages again.
     */
    public final Runnable resetTask;

    public LongtaskWatchDog() {
        this(DEFAULT_THRESHOLD_MS);
    }

    public LongtaskWatchDog(int interval) {
        this.listener = LOG_LISTENER;
        this.interceptor = NO_OP_INTERCEPTOR;
        this.interruptionListener = LOG_INTERRUPTION_LISTENER;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.threadScope = ThreadScopeEnum.ALL;
        this.ignoreDebugger = false;
        this.elapsedTime = new AtomicLong(0L);
        this.reported = false;
        this.resetTask = new Runnable() {
            @Override
            public void run() {
                LongtaskWatchDog.this.elapsedTime.set(0L);
                LongtaskWatchDog.this.reported = false;
            }
        };
        this.interval = interval;
    }

    public int getInterval() {
        return this.interval;
    }

    @Override
    public void run() {
        this.setName("RUM-Longtask-WatchDog");
        long sleepIntervalMs = this.interval;

        while(!this.isInterrupted()) {
            // A new reset is posted only after the previous one ran; while the main thread is
            // stuck the counter grows by the sleep amount instead of queuing more resets. Example
            // with interval 5000: the first pass posts and sets 5000; if the main thread stays
            // blocked, the next pass sees 5000, adds up to 10000 and posts nothing.
            boolean isFirst = this.elapsedTime.getAndAdd(sleepIntervalMs) == 0L;
            if (isFirst) {
                this.mainHandler.post(this.resetTask);
            }

            try {
                Thread.sleep(sleepIntervalMs);
            } catch (InterruptedException interrupted) {
                try {
                    this.interruptionListener.onInterrupted(interrupted);
                } catch (Throwable listenerError) {
                    Logger2.error("LongtaskWatchdog", "Interruption listener failed: %s", listenerError.getMessage());
                }

                return;
            }

            // 主线程未在休眠期间执行重置任务，视为发生长任务
            if (this.elapsedTime.get() != 0L && !this.reported) {
                // With a debugger attached or awaited, pauses look like stalls, so unless
                // ignoreDebugger is set the stall is only logged and marked reported.
                if (!this.ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    Log.w("Longtask", "An LongTask was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                    this.reported = true;
                } else {
                    try {
                        // A positive result means wait that many more ms before checking again;
                        // elapsedTime is kept, so a later report carries the whole stall. Example:
                        // elapsed 5000, intercept returns 2000, the next pass adds 2000 and
                        // reports 7000 if the main thread is still blocked.
                        sleepIntervalMs = this.interceptor.intercept(this.elapsedTime.get());
                        if (sleepIntervalMs > 0L) {
                            continue;
                        }
                    } catch (Throwable interceptorError) {
                        Logger2.error("LongtaskWatchdog", "Longtask interceptor failed: %s", interceptorError.getMessage());
                        // On interceptor failure this pass reports nothing and the normal interval
                        // is restored, so the check repeats after the next sleep.
                        sleepIntervalMs = this.interval;
                        continue;
                    }

                    // ONLY_MAIN samples just the main looper's thread; any other scope, null
                    // included, samples every thread but the one running this loop.
                    LongtaskSample st =
                            this.threadScope == ThreadScopeEnum.ONLY_MAIN
                                    ? new LongtaskSample(
                                            new Thread[] {Looper.getMainLooper().getThread()},
                                            this.elapsedTime.get())
                                    : new LongtaskSample(Thread.currentThread(), this.elapsedTime.get());
                    try {
                        this.listener.onLongtask(st);
                    } catch (Throwable listenerError) {
                        Logger2.error("LongtaskWatchdog", "Longtask listener failed: %s", listenerError.getMessage());
                    }
                    // Restores the default interval in case an interceptor had changed it.
                    sleepIntervalMs = this.interval;
                    this.reported = true;
                }
            }
        }
    }

    /**
     * Passing null restores the logging default, so run never calls a null listener; the other two
     * setters below do the same for their defaults.
     */
    public LongtaskWatchDog setListener(Listener listener) {
        if (listener == null) {
            this.listener = LOG_LISTENER;
        } else {
            this.listener = listener;
        }

        return this;
    }

    public LongtaskWatchDog setInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            this.interceptor = NO_OP_INTERCEPTOR;
        } else {
            this.interceptor = interceptor;
        }

        return this;
    }

    public LongtaskWatchDog setInterruptionListener(InterruptionListener interruptionListener) {
        if (interruptionListener == null) {
            this.interruptionListener = LOG_INTERRUPTION_LISTENER;
        } else {
            this.interruptionListener = interruptionListener;
        }

        return this;
    }

    public LongtaskWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    public ThreadScopeEnum getThreadScope() {
        return this.threadScope;
    }

    public LongtaskWatchDog setThreadScope(ThreadScopeEnum threadScope) {
        this.threadScope = threadScope;
        return this;
    }

    public interface Interceptor {
        long intercept(long elapsedTimeMs);
    }

    public interface InterruptionListener {
        void onInterrupted(InterruptedException exception);
    }

    public interface Listener {
        void onLongtask(LongtaskSample st);
    }

    /**
     * The event time comes from Clock.now() at report time, not from the sample, and the type,
     * message and source fields are fixed text; only the formatted stack traces and the snapshots
     * come from the sample.
     */
    public static void reportLongtask(LongtaskSample longtaskSample) {
        EventMap attributes = new EventMap();

        attributes.put("timestamp", Clock.now());
        attributes.put("event_type", "longTask");
        attributes.put("longtask.type", "main");
        attributes.put("longtask.message", "main");
        attributes.put("longtask.source", "EVENT");

        // 使用StackTraceFormatter格式化堆栈信息，使用属性名longtask.stack
        attributes.put("longtask.stack", StackTraceFormatter.format(longtaskSample.getStackTraces()));

        // 添加快照信息
        attributes.put("longtask.snapshots", longtaskSample.getSnapshots());

        CaptureConfig.report("Longtask", attributes);
    }

}
