/*
 * Renders a byte sequence as an escaped, quoted-literal-style string. Quotes and backslash get a
 * backslash prefix, bytes 7 to 13 get letter escapes, other bytes outside 32 to 126 become octal,
 * and the rest are copied as characters.
 */
package app.util;

import com.google.android.gms.internal.play_billing.e2_2;

public abstract class ByteEscaper {
    public static String escapeBytes(e2_2 bytes) {
        StringBuilder builder = new StringBuilder(bytes.e());
        for (int i2 = 0; i2 < bytes.e(); i2++) {
            byte value = bytes.c(i2);
            if (value != '\"') {
                if (value != '\'') {
                    if (value != '\\') {
                        switch (value) {
                            // Bytes 0 to 6 and 14 to 31 have no letter escape and fall to the
                            // octal default.
                            case 7:
                                builder.append("\\a");
                                break;
                            case 8:
                                builder.append("\\b");
                                break;
                            case 9:
                                builder.append("\\t");
                                break;
                            case 10:
                                builder.append("\\n");
                                break;
                            case 11:
                                builder.append("\\v");
                                break;
                            case 12:
                                builder.append("\\f");
                                break;
                            case 13:
                                builder.append("\\r");
                                break;
                            default:
                                // Java bytes are signed, so values 128 to 255 arrive negative and
                                // take this branch through the < 32 test.
                                if (value < 32 || value > 126) {
                                    // Non-printable bytes become a three-digit octal escape
                                    builder.append('\\');
                                    // Sign extension does no harm because each digit is masked.
                                    // Byte 0xC8 (-56) yields digits 3, 1 and 0, giving \310, and
                                    // byte 0 gives \000.
                                    builder.append((char) (((value >>> 6) & 3) + 48));
                                    builder.append((char) (((value >>> 3) & 7) + 48));
                                    builder.append((char) ((value & 7) + 48));
                                } else {
                                    // Printable ASCII, including space, passes through unchanged.
                                    builder.append((char) value);
                                }
                                break;
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }
}
