/*
 * Lazily fetches one of three values from a camera info adapter, with kind picking which static
 * accessor runs.
 */
package androidx.camera.camera2.adapter;

public final class CameraInfoSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final CameraInfoAdapter cameraInfo;

    public CameraInfoSupplier(CameraInfoAdapter cameraInfo, int kind) {
        this.kind = kind;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Kinds 0 and 1 have their own accessors; any other value uses d.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return CameraInfoAdapter.b(cameraInfo);
            case 1: return CameraInfoAdapter.c(cameraInfo);
            default: return CameraInfoAdapter.d(cameraInfo);
        }
    }
}
