/*
 * Supplies one of three values from a UseCaseCameraImpl when invoked. The int given at
 * construction picks which static accessor is called.
 */
package androidx.camera.camera2.impl;

public final class UseCaseCameraSupplier implements kotlin.jvm.functions.Function0<Object> {
    // Selects which value invoke() returns.
    public final int a;
    public final UseCaseCameraImpl b;

    public UseCaseCameraSupplier(UseCaseCameraImpl impl, int type) {
        this.a = type;
        this.b = impl;
    }

    @Override
    public final Object invoke() {
        int mode = this.a;
        UseCaseCameraImpl impl = this.b;
        // Mode 0 calls a, mode 1 calls c, and 2 or any other value calls b.
        switch (mode) {
            case 0:
                return UseCaseCameraImpl.a(impl);
            case 1:
                return UseCaseCameraImpl.c(impl);
            default:
                return UseCaseCameraImpl.b(impl);
        }
    }
}
