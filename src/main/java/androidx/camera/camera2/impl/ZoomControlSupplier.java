/*
 * Supplies a value from a ZoomControl on each invoke. Mode 0 returns ZoomControl.a and any other
 * mode returns ZoomControl.b, both computed from the stored control.
 */
package androidx.camera.camera2.impl;

public final class ZoomControlSupplier implements kotlin.jvm.functions.Function0<Object> {
    // Selects which value invoke() returns.
    public final int a;

    public final ZoomControl b;

    public ZoomControlSupplier(ZoomControl zoomControl, int i) {
        this.a = i;
        this.b = zoomControl;
    }

    @Override
    public final Object invoke() {
        int mode = this.a;
        ZoomControl control = this.b;
        switch (mode) {
            case 0:
                return ZoomControl.a(control);
            default:
                return ZoomControl.b(control);
        }
    }
}
