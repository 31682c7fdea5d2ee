/*
 * Adapts a stored function into an AsyncFunction, sending each applied argument to one of two
 * static helpers chosen by kind.
 */
package androidx.camera.camera2.adapter;

import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.lifecycle.LifecycleCameraProviderImpl;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.jvm.functions.Function1;

public final class AsyncCameraFunction implements AsyncFunction {

    public final int kind;
    public final Function1<Object, Object> source;

    public AsyncCameraFunction(Function1<Object, Object> source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kind 0 requires source to be a CameraControlFunction and any other kind requires g. A
     * mismatched source fails with ClassCastException.
     */
    @Override
    public final ListenableFuture apply(Object arg) {
        Function1<Object, Object> inner = this.source;
        switch (kind) {
            case 0: return CameraControlAdapter.b((CameraControlFunction) inner, arg);
            default: return LifecycleCameraProviderImpl.a((g) inner, arg);
        }
    }
}
