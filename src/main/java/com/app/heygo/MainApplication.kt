/*
 * The app's Application: the process-wide start, before any activity. It installs the crash
 * handler that leaves evidence files, and captures the exit records of earlier runs once the main
 * looper runs.
 */
package com.app.heygo

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.audio.CrashReportHandler
import com.mapbox.maps.renderer.DispatchRunnable

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this, Thread.getDefaultUncaughtExceptionHandler()))
        Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 23))
    }
}
