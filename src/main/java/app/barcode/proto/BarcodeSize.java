/*
 * Keeps a width and height pair, with presence bits in bitField, around a default instance made at
 * class load and registered via p0_2.h. The static setters write straight into the instance they
 * are given and mark its bit. newBuilder casts what the default instance's d returns to
 * InstanceSource, and m answers numbered modes like the other message classes.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class BarcodeSize extends p0_2 implements i1_2 {
    private static final BarcodeSize defaultInstance;
    private int bitField;
    private int width;
    private int height;
    private byte initialized = 2;

    static {
        BarcodeSize barcodeSize = new BarcodeSize();
        defaultInstance = barcodeSize;
        p0_2.h(BarcodeSize.class, barcodeSize);
    }

    public static InstanceSource newBuilder() {
        return (InstanceSource) defaultInstance.d();
    }

    public static void setWidth(BarcodeSize barcodeSize, int i) {
        // Bit 1 marks width and bit 2 marks height, so setting both leaves bitField at 3. The
        // getters ignore these bits and return 0 for an unset side.
        barcodeSize.bitField |= 1;
        barcodeSize.width = i;
    }

    public static void setHeight(BarcodeSize barcodeSize, int i) {
        barcodeSize.bitField |= 2;
        barcodeSize.height = i;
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
            return new BarcodeSize();
        }
        Object[] objArr = {"", "", ""};
        BarcodeSize barcodeSize2 = defaultInstance;
        return new p1_2(barcodeSize2, "", objArr);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
