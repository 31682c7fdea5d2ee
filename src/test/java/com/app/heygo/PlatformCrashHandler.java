package com.app.heygo;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * What Android has before any app starts and the test JVM lacks: a default uncaught exception
 * handler, to which MainApplication's crash handler passes the exception on. It reports the crash
 * instead of ending the process, so that a crash in one test does not end the run.
 */
public class PlatformCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) ->
                    System.err.println("uncaught in " + thread.getName() + ": " + error));
        }
    }
}
