/*
 * Captures a callback container, a capture session, a request and a result so that a later run()
 * can call one of two CameraCallbackMap static methods with all four, for example when posted to
 * an executor. The int set at construction picks the method.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;

public final class a_2 implements Runnable {

    // Selects which callback run() forwards to.
    public final int a;

    public final CameraUseCaseAdapter.CaptureCallbackContainer b;

    public final CameraCaptureSession c;

    public final CaptureRequest d;

    public final CaptureResult e;

    public a_2(CameraUseCaseAdapter.CaptureCallbackContainer captureCallbackContainer, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult, int i) {
        this.a = i;
        this.b = captureCallbackContainer;
        this.c = cameraCaptureSession;
        this.d = captureRequest;
        this.e = captureResult;
    }

    @Override
    public final void run() {
        // Mode 0 calls CameraCallbackMap.c, and any other mode calls CameraCallbackMap.m, both
        // with the same four arguments in the same order.
        switch (this.a) {
            case 0:
                CameraCallbackMap.c(this.b, this.c, this.d, this.e);
                return;
            default:
                CameraCallbackMap.m(this.b, this.c, this.d, this.e);
                return;
        }
    }
}
