/*
 * Holds a title and subtitle pair, both empty by default, around a default instance made once at
 * class load and registered through p0_2.h. Its m dispatcher follows the same mode numbering as
 * BarcodeFormat, and the two getters read the fields directly.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class BarcodeHint extends p0_2 implements i1_2 {
    private static final BarcodeHint defaultInstance;
    private int bitField;
    /**
     * Begins at 2, and mode 1 returns it. Any unlisted mode overwrites it with 0 or 1, depending
     * on whether the second argument is null.
     */
    private byte initialized = 2;
    private String subtitle = "";
    private String title = "";

    static {
        BarcodeHint barcodeHint = new BarcodeHint();
        defaultInstance = barcodeHint;
        p0_2.h(BarcodeHint.class, barcodeHint);
    }

    public static BarcodeHint getDefaultInstance() {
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
            return new BarcodeHint();
        }
        Object[] objArr = {"", "", ""};
        BarcodeHint barcodeHint2 = defaultInstance;
        return new p1_2(barcodeHint2, "", objArr);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
