/*
 * Defers one of several calls that each take an object, a second object and a long, with the mode
 * picking the call. The targets are capture session callbacks, a request listener, video renderer
 * events, HTTP observer error and failure notices, a metrics map report, or a session event
 * record. The two constructors differ only in argument order and fill the same fields, so either
 * one can build any mode.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.mapbox.common.HttpRequestError;
import com.mapbox.common.http_backend.RequestObserver;
import com.mapbox.common.module.MapboxHttpClient;

import logs.LogStore;
import app.tasks2.CancelState;
import app.tasks2.ClientSession;
import app.tasks2.CrashlyticsHolder;

import java.io.Serializable;
import java.util.HashMap;

public final class h implements Runnable {

    // Selects which task run() performs.
    public final int a;

    public final Object c;

    public final long b;

    public final Object d;

    public h(Object obj, long j, Serializable serializable, int i) {
        this.a = i;
        this.c = obj;
        this.b = j;
        this.d = serializable;
    }

    public h(Object obj, Object obj2, long timestamp, int p) {
        this.a = p;
        this.c = obj;
        this.d = obj2;
        this.b = timestamp;
    }

    @Override
    public final void run() {
        // Mode values 0 to 5 each name one branch, and 6 or any other value runs the default
        // recording branch.
        switch (this.a) {
            case 0:
                CameraUseCaseAdapter.CaptureCallbackContainer container = (CameraUseCaseAdapter.CaptureCallbackContainer) this.c;
                CameraCaptureSession session = (CameraCaptureSession) this.d;
                CameraCallbackMap.k(container, session, this.b);
                return;
            case 1:
                ComboRequestListener.a((Request.Listener) this.c, (RequestMetadata) this.d, this.b);
                return;
            case 2:
                VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) this.c, this.d, this.b);
                return;
            // Modes 3 and 4 pass the long between the observer and the second object, unlike the
            // other branches, which pass it last.
            case 3:
                RequestObserver observer = (RequestObserver) this.c;
                HttpRequestError error = (HttpRequestError) this.d;
                MapboxHttpClient.e(observer, this.b, error);
                return;
            case 4:
                MapboxHttpClient.c((RequestObserver) this.c, this.b, (Exception) this.d);
                return;
            case 5:
                com.tordenix.rum.android.sdk.n1.a_2.b((com.tordenix.rum.android.sdk.o1.a_2) this.c, (HashMap) this.d, this.b);
                return;
            default:
                CrashlyticsHolder crashlyticsHolder = (CrashlyticsHolder) this.c;
                String sessionId = (String) this.d;
                ClientSession clientSession = crashlyticsHolder.session;
                // A null cancel state counts as not cancelled, so events are recorded for sessions
                // that never set one. When the state is cancelled, the event is dropped with no
                // other effect.
                CancelState cancelState = clientSession.cancelState;
                // Only record while the session has not been cancelled.
                if (cancelState == null || !cancelState.cancelled.get()) {
                    ((LogStore) clientSession.logStore.sink).writeLog(this.b, sessionId);
                    return;
                }
                return;
        }
    }
}
