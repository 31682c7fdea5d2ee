/*
 * Holds a receiver, a flag and a kind, and when invoked hands the incoming argument to one of two
 * static helpers, casting the receiver and argument to the types that helper expects.
 */
package androidx.camera.camera2.adapter;

import androidx.camera.camera2.impl.CapturePipelineImpl;
import androidx.camera.camera2.pipe.FrameMetadata;

import kotlin.jvm.functions.Function1;

public final class CameraControlFunction implements Function1<Object, Object> {

    /**
     * 0 selects the camera-control helper; every other value selects the capture-pipeline helper.
     */
    public final int kind;
    public final Object receiver;
    public final boolean useFlag;

    public CameraControlFunction(int kind, Object receiver, boolean useFlag) {
        this.kind = kind;
        this.receiver = receiver;
        this.useFlag = useFlag;
    }

    /**
     * The casts throw ClassCastException when the receiver or argument does not match the chosen
     * kind.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return CameraControlAdapter.c((CameraControlAdapter) receiver, useFlag, (Void) arg);
            default: return CapturePipelineImpl.d((CapturePipelineImpl) receiver, useFlag, (FrameMetadata) arg);
        }
    }
}
