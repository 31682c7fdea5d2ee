/*
 * Stores a label and its description as two strings that default to empty, plus a memo byte,
 * around one default instance created when the class loads and passed to p0_2.h. Callers reach
 * that instance through getDefaultInstance or through modes 5 and 6 of m, and mode 4 gives a new
 * empty one.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class BarcodeLabel extends p0_2 implements i1_2 {
    private static final BarcodeLabel defaultInstance;
    private int bitField;
    private String description = "";
    private byte initialized = 2;
    private String label = "";

    static {
        BarcodeLabel barcodeLabel = new BarcodeLabel();
        defaultInstance = barcodeLabel;
        p0_2.h(BarcodeLabel.class, barcodeLabel);
    }

    public static BarcodeLabel getDefaultInstance() {
        return defaultInstance;
    }

    // Returns the object requested by the given mode.
    @Override
    public final Object m(int i, p0_2 genericExtension) {
        if (i == 1) {
            return this.initialized;
        }
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        this.initialized = genericExtension == null ? (byte) 0 : (byte) 1;
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new BarcodeLabel();
        }
        // These three table entries feed the p1_2 that mode 3 returns, which is always built over
        // the default instance rather than over this one.
        Object[] objArr = {"", "", ""};
        BarcodeLabel barcodeLabel2 = defaultInstance;
        return new p1_2(barcodeLabel2, "", objArr);
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDescription() {
        return this.description;
    }
}
