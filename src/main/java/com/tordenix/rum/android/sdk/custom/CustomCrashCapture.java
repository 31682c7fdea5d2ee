/*
 * Registers a capture named "customCrash" of type "crash" whose only state is a static on/off
 * switch. Installing turns the shared flag on, uninstalling turns it off, and isEnabled reports
 * its current value.
 */
package com.tordenix.rum.android.sdk.custom;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.agent.RumAgent;

import java.util.concurrent.locks.ReentrantLock;

public class CustomCrashCapture extends BaseCapture {
    public static final String TAG = "CustomCrashCapture";

    public static CustomCrashCapture create(RumAgent rumAgent, CaptureConfig captureConfig) {
        return new CustomCrashCapture(rumAgent, captureConfig);
    }


    /**
     * Each instance has its own lock, while enabled is static and shared by every instance.
     */
    public final ReentrantLock lock;
    /**
     * Starts as true, so isEnabled reports enabled even before any install has run.
     */
    public static volatile Boolean enabled = true;


    public CustomCrashCapture(RumAgent rumAgent, CaptureConfig captureConfig) {
        super(rumAgent, captureConfig);
        this.lock = new ReentrantLock();
    }

    @Override
    public String captureName() {
        return "customCrash";
    }

    @Override
    public String captureType() {
        return "crash";
    }

    @Override
    public void onInstall(InstallConfig installConfig) {
        lock.lock();
        try {
            enabled = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onUninstall(InstallConfig installConfig) {
        lock.lock();
        try {
            enabled = false;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Reads the shared flag directly, without taking the lock.
     */
    public static Boolean isEnabled() {
        return enabled;
    }

}
