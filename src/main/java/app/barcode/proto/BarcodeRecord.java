/*
 * Groups a record's strings (raw value, display and format names, note and extra) with two nested
 * MessagePart values. Unlike the smaller messages it keeps no memo byte, so m mode 1 always
 * returns 1 and unlisted modes just return null. The part getters return MessagePart's default
 * instance when their field is null.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p1_2;
import app.shared.InstanceSource;

public final class BarcodeRecord extends p0_2 implements i1_2 {
    private static final BarcodeRecord defaultInstance;
    private int bitField;
    private String displayName = "";
    private MessagePart firstPart;
    private String formatName = "";
    private String extra = "";
    private String note = "";
    private String rawValue = "";
    private MessagePart secondPart;

    static {
        BarcodeRecord barcodeRecord = new BarcodeRecord();
        defaultInstance = barcodeRecord;
        p0_2.h(BarcodeRecord.class, barcodeRecord);
    }

    public static BarcodeRecord getDefaultInstance() {
        return defaultInstance;
    }

    // Returns the object requested by the given mode.
    @Override
    public final Object m(int i, p0_2 genericExtension) {
        // Fixed at 1, since this class has no memo field to read.
        if (i == 1) {
            return (byte) 1;
        }
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        // Modes outside 1 and 3 to 6 do nothing here, because there is no memo to
                        // update.
                        return null;
                    }
                    return defaultInstance;
                }
                return new InstanceSource(defaultInstance);
            }
            return new BarcodeRecord();
        }
        Object[] objArr = {"", "", "", "", "", "", "", ""};
        BarcodeRecord barcodeRecord = defaultInstance;
        return new p1_2(barcodeRecord, "", objArr);
    }

    public final MessagePart getSecondPart() {
        MessagePart messagePart = this.secondPart;
        // An unset second part reads as MessagePart.getDefaultInstance(), and getFirstPart applies
        // the same fallback.
        return messagePart == null ? MessagePart.getDefaultInstance() : messagePart;
    }

    public final MessagePart getFirstPart() {
        MessagePart messagePart = this.firstPart;
        return messagePart == null ? MessagePart.getDefaultInstance() : messagePart;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getFormatName() {
        return this.formatName;
    }

    public final String getNote() {
        return this.note;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final String getRawValue() {
        return this.rawValue;
    }
}
