/*
 * Defers one of four calls built from a first object, a second object, a long and an extra object.
 * These are request failure or frame notices to a request listener, running a block against a
 * crash reporter's opt-out store, or dispatching a plugin method call with its result callback.
 * The roles of b, c and e change with the mode, so each branch casts them to what it expects.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.FrameMetadata;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestFailure;
import androidx.camera.camera2.pipe.RequestMetadata;

import com.aldavio.ski25.flutter.Ski25EnginePlugin;

import app.nativecrash.NativeCrashReporter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class k_2 implements Runnable {

    // Selects which task run() performs.
    public final int a;

    public final Object b;

    public final Object c;

    public final long d;

    public final Object e;

    public k_2(Object listener, Object metadata, long timestamp, Object extra, int mode) {
        this.a = mode;
        this.b = listener;
        this.c = metadata;
        this.d = timestamp;
        this.e = extra;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ComboRequestListener.i((Request.Listener) this.b, (RequestMetadata) this.c, this.d, (RequestFailure) this.e);
                return;
            case 1:
                ComboRequestListener.g((Request.Listener) this.b, (RequestMetadata) this.c, this.d, (FrameMetadata) this.e);
                return;
            case 2:
                // Mode 2 reads the reporter from c and the block from b, the reverse of the
                // listener branches, where b holds the listener.
                final NativeCrashReporter report = (NativeCrashReporter) this.c;
                final long timestamp = this.d;
                kotlin.jvm.functions.Function2 block = (kotlin.jvm.functions.Function2) this.b;
                androidx.camera.camera2.adapter.ResultHandler handler = (androidx.camera.camera2.adapter.ResultHandler) this.e;
                try {
                    // The opt-out store is fetched through getValue when the task runs, not when
                    // it is built, and is passed to the block along with the timestamp.
                    block.invoke((nativecrash.OptOutStore) report.optOutStore.getValue(), timestamp);
                } catch (Throwable th) {
                    // Report the failure, then let it propagate.
                    handler.invoke(th);
                    throw th;
                }
                return;
            default:
                // Any mode other than 0 to 2 dispatches the plugin call, passing the long between
                // the call and its result.
                Ski25EnginePlugin plugin = (Ski25EnginePlugin) this.b;
                MethodCall call = (MethodCall) this.c;
                MethodChannel.Result result = (MethodChannel.Result) this.e;
                Ski25EnginePlugin.dispatchMethodCall(plugin, call, this.d, result);
                return;
        }
    }
}
