/*
 * Provides a capture named and typed "view" whose install and uninstall only write debug log
 * lines. Its constructor publishes itself through a static field, and getInstance returns that
 * object to other code.
 */
package com.tordenix.rum.android.sdk.view;

import com.tordenix.rum.android.sdk.install.InstallConfig;
import com.tordenix.rum.android.sdk.capture.BaseCapture;
import com.tordenix.rum.android.sdk.log.Logger2;
import com.tordenix.rum.android.sdk.config.CaptureConfig;
import com.tordenix.rum.android.sdk.agent.RumAgent;

public class CaptureViewService extends BaseCapture {
    public static final String TAG = "CaptureViewService";
    public static CaptureViewService create(RumAgent rumAgent, CaptureConfig captureConfig) {
        return new CaptureViewService(rumAgent, captureConfig);
    }

    /**
     * Holds the most recently constructed service; it is null until the first construction.
     */
    public static CaptureViewService instance;



    public CaptureViewService(RumAgent rumAgent, CaptureConfig captureConfig) {
        super(rumAgent, captureConfig);

        // Every construction overwrites the static field, so when several services are built the
        // last one wins.
        instance = this;

    }

    @Override
    public String captureName() {
        return "view";
    }

    @Override
    public String captureType() {
        return "view";
    }

    @Override
    public  void onInstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start install");

        Logger2.d(TAG, "end install");
    }

    @Override
    public  void onUninstall(InstallConfig installConfig) {
        Logger2.d(TAG, "start uninstall");


        Logger2.d(TAG, "end uninstall");
    }


    /**
     * Returns null if no service has been constructed yet.
     */
    public static CaptureViewService getInstance() {
        return instance;
    }


}
