/*
 * Registers a capture named and typed "customlog" whose only state is a static on/off switch.
 * Installing sets the shared flag to true, uninstalling sets it to false, and isEnabled returns
 * it.
 */
package com.tordenix.rum.android.sdk.custom;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.agent.RumAgent;

import java.util.concurrent.locks.ReentrantLock;

public class CustomLogCapture extends BaseCapture {
    public static final String TAG = "CustomLogCapture";

    public static CustomLogCapture create(RumAgent rumAgent, CaptureConfig captureConfig) {
        return new CustomLogCapture(rumAgent, captureConfig);
    }


    /**
     * Each instance has its own lock, while the enabled flag is static and shared across all
     * instances.
     */
    public final ReentrantLock lock;
    /**
     * Starts as true, so the switch reads enabled before the first install.
     */
    public static volatile Boolean enabled = true;


    public CustomLogCapture(RumAgent rumAgent, CaptureConfig captureConfig) {
        super(rumAgent, captureConfig);
        this.lock = new ReentrantLock();
    }

    @Override
    public String captureName() {
        return "customlog";
    }

    @Override
    public String captureType() {
        return "customlog";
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
     * Returns the shared flag without taking the lock.
     */
    public static Boolean isEnabled() {
        return enabled;
    }

}
