/*
 * Registers a capture named and typed "customevent" whose only state is a static on/off switch.
 * Install sets the shared flag to true and uninstall sets it to false, each under the instance
 * lock and bracketed by debug log lines. isEnabled reports the current value.
 */
package com.tordenix.rum.android.sdk.custom;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.agent.RumAgent;

import java.util.concurrent.locks.ReentrantLock;

public class CustomEventCapture extends BaseCapture {
    public static final String TAG = "CustomEventCapture";

    public static CustomEventCapture create(RumAgent rumAgent, CaptureConfig captureConfig) {
        return new CustomEventCapture(rumAgent, captureConfig);
    }


    /**
     * This lock belongs to one instance, but the flag it guards is static and shared by all
     * instances.
     */
    public final ReentrantLock lock;
    /**
     * Starts as true, so the switch reads enabled before any install.
     */
    public static volatile Boolean enabled = true;


    public CustomEventCapture(RumAgent rumAgent, CaptureConfig captureConfig) {
        super(rumAgent, captureConfig);
        this.lock = new ReentrantLock();
    }

    @Override
    public String captureName() {
        return "customevent";
    }

    @Override
    public String captureType() {
        return "customevent";
    }

    @Override
    public void onInstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start install");
        lock.lock();
        try {
            enabled = true;
        } finally {
            lock.unlock();
        }

        // The end-of-install log line is written only after the lock has been released.
        Logger2.d(TAG, "end install");
    }

    @Override
    public void onUninstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start uninstall");
        lock.lock();
        try {
            enabled = false;
        } finally {
            lock.unlock();
        }

        Logger2.d(TAG, "end uninstall");
    }


    /**
     * Reads the shared flag without the lock.
     */
    public static Boolean isEnabled() {
        return enabled;
    }

}
