/*
 * Defers a call that takes one int. The int and a target object are stored, and run() passes them
 * to one of four static methods chosen by the mode.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.core.AndroidThreads;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class f implements Runnable {

    // Selects which target run() forwards to.
    public final int a;

    public final int b;

    public final Object c;

    public f(Object obj, int i, int i2) {
        this.a = i2;
        this.c = obj;
        this.b = i;
    }

    /**
     * Fixes mode 1, so run() hands the index and runnable to AndroidThreads.a. The three-argument
     * constructor takes the mode last and can select any branch.
     */
    public f(int index, Runnable runnable) {
        this.a = 1;
        this.b = index;
        this.c = runnable;
    }

    @Override
    public final void run() {
        int i = this.a;
        int incode = this.b;
        Object obj = this.c;
        // Mode 3, or any value above 3 or below 0, falls to the audio event dispatcher branch. c
        // must hold the type the chosen branch casts to, or a ClassCastException is thrown.
        switch (i) {
            case 0:
                CameraCallbackMap.b((CameraCaptureCallback) obj, incode);
                return;
            case 1:
                AndroidThreads.a(incode, (Runnable) obj);
                return;
            case 2:
                ((ResourcesCompat.FontCallback) obj).onFontRetrievalFailed(incode);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.k((AudioRendererEventListener.EventDispatcher) obj, incode);
                return;
        }
    }
}
