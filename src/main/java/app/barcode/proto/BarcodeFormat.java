/*
 * Carries a barcode format entry made of two strings, a flag and a numeric kind, around one shared
 * default instance built at class load and passed to p0_2.h. Its m dispatcher answers numbered
 * requests with the memo byte, a fresh or default instance, or a p1_2 over the field table.
 * getKind turns the stored kind into a 1-based value.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class BarcodeFormat extends p0_2 implements i1_2 {
    private static final BarcodeFormat defaultInstance;
    private int bitField;
    private String code = "";
    private boolean flagged;
    private int kind;
    /**
     * Starts at 2, unlike the 0 or 1 that m stores, so mode 1 reports 2 until an unlisted mode
     * writes a result.
     */
    private byte initialized = 2;
    private String text = "";

    static {
        BarcodeFormat barcodeFormat = new BarcodeFormat();
        defaultInstance = barcodeFormat;
        p0_2.h(BarcodeFormat.class, barcodeFormat);
    }

    public static BarcodeFormat getDefaultInstance() {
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
                        // Reached by any mode other than 1, 3, 4, 5 or 6: the memo becomes 1 when
                        // the second argument is non-null, else 0.
                        this.initialized = genericExtension == null ? (byte) 0 : (byte) 1;
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new BarcodeFormat();
        }
        Object[] objArr = {"", "", "", FormatCodes.verifier, "", ""};
        BarcodeFormat barcodeFormat2 = defaultInstance;
        return new p1_2(barcodeFormat2, "", objArr);
    }

    public final String getText() {
        return this.text;
    }

    public final String getCode() {
        return this.code;
    }

    // Maps the stored kind 0..4 to 1..5; anything else yields 1.
    public final int getKind() {
        int i = this.kind;
        int i2 = 1;
        if (i != 0) {
            i2 = 2;
            if (i != 1) {
                i2 = 3;
                if (i != 2) {
                    i2 = 4;
                    if (i != 3) {
                        // A kind of 7, say, leaves 0 here and the return turns it into 1, so it
                        // reads the same as kind 0.
                        i2 = i != 4 ? 0 : 5;
                    }
                }
            }
        }
        return i2 == 0 ? 1 : i2;
    }
}
