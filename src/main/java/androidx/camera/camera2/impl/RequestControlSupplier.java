/*
 * Returns, on each invoke, the result of one of three static methods of
 * UseCaseCameraRequestControlImpl applied to the stored instance, with the mode picking which.
 */
package androidx.camera.camera2.impl;

public final class RequestControlSupplier implements kotlin.jvm.functions.Function0<Object> {
    // Selects which value invoke() returns.
    public final int a;

    public final UseCaseCameraRequestControlImpl b;

    public RequestControlSupplier(UseCaseCameraRequestControlImpl cameraRequestControlImpl, int i) {
        this.a = i;
        this.b = cameraRequestControlImpl;
    }

    @Override
    public final Object invoke() {
        int i = this.a;
        UseCaseCameraRequestControlImpl cameraRequestControlImpl = this.b;
        // The mapping is not alphabetical: mode 0 calls c, mode 1 calls a, and every other value,
        // such as 2, calls b.
        switch (i) {
            case 0:
                return UseCaseCameraRequestControlImpl.c(cameraRequestControlImpl);
            case 1:
                return UseCaseCameraRequestControlImpl.a(cameraRequestControlImpl);
            default:
                return UseCaseCameraRequestControlImpl.b(cameraRequestControlImpl);
        }
    }
}
