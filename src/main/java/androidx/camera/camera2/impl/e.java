/*
 * Bundles arguments for one of two deferred tasks, and the constructor used fixes the mode. The
 * first constructor sets mode 0 and forwards a capture callback, a callback map, request metadata
 * and an int to CameraCallbackMap.i. The second sets mode 1 and makes one attempt at a controller
 * request for a token. The generic fields c, d and e change meaning with the mode, so run() casts
 * them back to the types that constructor stored.
 */
package androidx.camera.camera2.impl;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.impl.CameraCaptureCallback;

import java.util.Objects;

import dispatch.TaskException;
import o3.TaskQueue;

public final class e implements Runnable {

    // Selects which task run() performs.
    public final int a;

    public final Object c;

    public final Object d;

    public final int b;

    public final Object e;

    public e(CameraCaptureCallback callback, CameraCallbackMap callbackMap, RequestMetadata metadata, int i) {
        this.a = 0;
        this.c = callback;
        this.d = callbackMap;
        this.e = metadata;
        this.b = i;
    }

    public e(controller.CameraController cameraController, h3.RequestToken requestToken, int i, Runnable runnable) {
        this.a = 1;
        this.c = cameraController;
        this.d = requestToken;
        this.b = i;
        this.e = runnable;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                CameraCaptureCallback cameraCaptureCallback = (CameraCaptureCallback) this.c;
                CameraCallbackMap cameraCallbackMap = (CameraCallbackMap) this.d;
                RequestMetadata requestMetadata = (RequestMetadata) this.e;
                int i = this.b;
                CameraCallbackMap.i(cameraCaptureCallback, cameraCallbackMap, requestMetadata, i);
                return;
            default:
                final controller.CameraController cameraController = (controller.CameraController) this.c;
                final h3.RequestToken requestToken = (h3.RequestToken) this.d;
                final int i2 = this.b;
                Runnable runnable = (Runnable) this.e;
                dispatch.Dispatcher dispatcher = cameraController.dispatcher;
                try {
                    final render.RenderHandle renderHandle = cameraController.renderHandle;
                    // A null render handle throws NullPointerException here, which the
                    // TaskException catch does not handle, so it propagates, but only after the
                    // finally block runs the runnable.
                    Objects.requireNonNull(renderHandle);
                    ((TaskQueue) dispatcher).execute(new com.mapbox.maps.renderer.ChannelMethodHandler(renderHandle, 21));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) cameraController.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no active network, so null
                    // counts as disconnected. The request runs now only when a network is
                    // connected; otherwise a follow-up task with the same token and attempt number
                    // is queued on the dispatcher.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        cameraController.runRequest(requestToken, i2);
                        return;
                    }
                    ((TaskQueue) dispatcher).execute(new androidx.media3.common.f(cameraController, requestToken, i2, 2));
                    return;
                } catch (TaskException unused) {
                    // Reschedule with the next attempt number.
                    cameraController.retryScheduler.schedule(requestToken, i2 + 1, false);
                    // For example, a TaskException on attempt 2 schedules the token again with
                    // attempt 3 and false.
                    return;
                } finally {
                    // Runs on every path out of the try, whether the request ran, was queued, was
                    // rescheduled or threw, so the completion runnable is invoked exactly once per
                    // run.
                    runnable.run();
                }
        }
    }
}
