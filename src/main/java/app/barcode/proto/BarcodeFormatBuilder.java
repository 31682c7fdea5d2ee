/*
 * Wraps a p0_2 message by passing it unchanged to the l0 constructor, and declares no fields or
 * methods of its own.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l0;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;

public final class BarcodeFormatBuilder extends l0 implements i1_2 {
    public BarcodeFormatBuilder(p0_2 generatedMessageLite) {
        super(generatedMessageLite);
    }
}
