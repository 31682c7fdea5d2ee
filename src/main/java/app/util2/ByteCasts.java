/*
 * Narrows a long to a byte, passing value >> 8 == 0 (true only for 0 to 255) to
 * Preconditions.check; for example, 200 becomes -56.
 */
package app.util2;

import app.util.Preconditions;

public abstract class ByteCasts {
    public static byte checkedCast(long value) {
        Preconditions.check(value, "out of range: %s", value >> 8 == 0);

        return (byte) value;
    }
}
