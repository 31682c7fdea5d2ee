/*
 * Holds a summary string and a list field, items, whose initial value is o1_2.d, around a default
 * instance built at class load and registered via p0_2.h. The class declares no getters and no
 * getDefaultInstance, so here its default is reached through m modes 5 and 6. The mode 3 table
 * lists BarcodeRecord.class as its last entry.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v0_2;
import app.shared.InstanceSource;

public final class BarcodeResult extends p0_2 implements i1_2 {
    private static final BarcodeResult defaultInstance;
    private int bitField;
    private v0_2 items = o1_2.d;
    private String summary = "";

    static {
        BarcodeResult barcodeResult = new BarcodeResult();
        defaultInstance = barcodeResult;
        p0_2.h(BarcodeResult.class, barcodeResult);
    }

    // Returns the object requested by the given mode.
    @Override
    public final Object m(int i, p0_2 genericExtension) {
        if (i == 1) {
            // Always 1, since no memo byte exists in this class.
            return (byte) 1;
        }
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new BarcodeResult();
        }
        Object[] objArr = {"", "", "", BarcodeRecord.class};
        BarcodeResult barcodeResult = defaultInstance;
        return new p1_2(barcodeResult, "", objArr);
    }
}
