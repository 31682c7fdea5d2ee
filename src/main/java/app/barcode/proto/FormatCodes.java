/*
 * The barcode kinds that BarcodeFormat stores: its message info checks a stored kind with
 * verifier, which accepts the five kinds 0 to 4 that getKind maps to 1 to 5.
 */
package app.barcode.proto;

import java.util.function.IntPredicate;

public final class FormatCodes {
    public static final IntPredicate verifier = kind -> kind >= 0 && kind <= 4;

    private FormatCodes() {
    }
}
