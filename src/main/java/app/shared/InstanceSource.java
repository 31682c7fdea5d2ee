/*
 * The builder of the barcode messages in app.barcode.proto: their newBuilder (mode 5) hands one out
 * over a new mutable instance of the message, and build returns that instance.
 */
package app.shared;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;

public final class InstanceSource extends l0 implements i1_2 {
    public InstanceSource(p0_2 defaultInstance) {
        super(defaultInstance);
    }
}
