/*
 * Converts bytes to padded Base64 text and back using the lookup arrays in Base64Tables. encode
 * packs every three input bytes into four table characters and pads a short tail with '='; decode
 * runs a small state machine over the characters, skipping -1 entries, taking -2 as a group's
 * early end, and trimming output to the bytes written.
 */
package app.util2;

import java.io.UnsupportedEncodingException;

import codec.Base64Tables;

/**
 * Encodes and decodes to and from Base64 notation.
 */
public abstract class Base64Codec {

    /* ********  E N C O D I N G   M E T H O D S  ******** */

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the
     * result.
     *
     * @param source           The data to convert
     */
    public static byte[] encode(byte[] source) {
        int dataLength = source.length;
        byte[] allowedChars = Base64Tables.ENCODE_TABLE;
        // Calculate space needed to encode data
        int outLength = (dataLength / 3) * 4;
        // Any partial group still takes four characters; e.g. 4 input bytes need 4 + 4 = 8.
        outLength += (dataLength % 3 > 0) ? 4 : 0;
        byte[] outBuff = new byte[outLength];
        // Track buffer position
        int sourcePos = 0;
        int destPos = 0;
        // lineLen starts at -1 and only decreases per group, so it never reaches zero for any
        // array length; no newline is written, and outLength reserves none.
        int lineLen = -1;

        while (sourcePos + 3 <= dataLength) {
            // Three bytes, each masked to 0-255 so sign extension cannot leak, fill a 24-bit value
            // read below as four 6-bit indexes.
            int inBuff = (source[sourcePos++] & 0xFF) << 16 |
                         (source[sourcePos++] & 0xFF) << 8  |
                         (source[sourcePos++] & 0xFF);

            outBuff[destPos++] = allowedChars[(inBuff >>> 18) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff >>> 12) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff >>>  6) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff)        & 0x3F];

            if (--lineLen == 0) {
                outBuff[destPos++] = '\n';
                lineLen = 19;
            }
        }

        // One byte left: shifting it left 4 makes 12 bits, two characters, then two '=' to fill
        // the group.
        if (sourcePos == dataLength - 1) {
            int inBuff = (source[sourcePos++] & 0xFF) << 4;
            outBuff[destPos++] = allowedChars[(inBuff >>> 6) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff)       & 0x3F];
            outBuff[destPos++] = '=';
            outBuff[destPos] = '=';
        } else if (sourcePos == dataLength - 2) {
            // Two bytes left: shifts of 10 and 2 give 18 bits, three characters, then one '='.
            int inBuff = (source[sourcePos++] & 0xFF) << 10 |
                         (source[sourcePos++] & 0xFF) << 2;

            outBuff[destPos++] = allowedChars[(inBuff >>> 12) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff >>>  6) & 0x3F];
            outBuff[destPos++] = allowedChars[(inBuff)        & 0x3F];
            outBuff[destPos] = '=';
        }

        return outBuff;
    }

    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param source The data to convert
     */
    public static String encodeToString(byte[] source) {
        try {
            return new String(encode(source), "US-ASCII");
        } catch (UnsupportedEncodingException uue) {
            throw new AssertionError(uue); // Should not happen
        }
    }


    /* ********  D E C O D I N G   M E T H O D S  ******** */

    /**
     * Decodes a whole Base64 array. Table entries of -1 are skipped and -2
     * ends a group early.
     *
     * @param source Data to decode
     * @return The decoded data
     * @throws IllegalArgumentException if the input is malformed
     */
    public static byte[] decode(byte[] source) {
        // Three quarters of the input length bounds the output, since four characters yield at
        // most three bytes; the array is trimmed at the end.
        int decLength = source.length * 3 / 4;
        byte[] decBytes = new byte[decLength];

        int[] decodabet = Base64Tables.DECODE_TABLE;
        int decodeCursor = 0;
        int sourceCursor = 0;
        // salt gathers 6 bits per valid character; prevBytes is the state: 0-3 characters held, 4
        // after a -2 following two characters, 5 once padding is complete.
        int salt = 0;
        int prevBytes = 0;
        while (sourceCursor < source.length) {
            // Fast path: four valid characters at once
            if (prevBytes == 0 && sourceCursor + 4 <= source.length) {
                salt =
                    decodabet[source[sourceCursor    ] & 0xFF] << 18 |
                    decodabet[source[sourceCursor + 1] & 0xFF] << 12 |
                    decodabet[source[sourceCursor + 2] & 0xFF] << 6  |
                    decodabet[source[sourceCursor + 3] & 0xFF];
                // Any negative entry sets the sign bit of the combined value, so salt >= 0 proves
                // all four valid; otherwise the characters are reread one at a time below.
                if (salt >= 0) {
                    decBytes[decodeCursor    ] = (byte)(salt >> 16);
                    decBytes[decodeCursor + 1] = (byte)(salt >> 8);
                    decBytes[decodeCursor + 2] = (byte) salt;
                    sourceCursor += 4;
                    decodeCursor += 3;
                    continue;
                }
            }
            // Slow path for groups broken by skipped -1 entries or padding, and for the last three
            // or fewer characters.
            int thisBytes = decodabet[source[sourceCursor++] & 0xFF];
            switch (prevBytes) {
                case 0:
                    if (thisBytes >= 0) {
                        prevBytes++;
                        salt = thisBytes;
                    } else if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                case 1:
                    if (thisBytes >= 0) {
                        salt = salt << 6 | thisBytes;
                        prevBytes++;
                    } else if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                case 2:
                    if (thisBytes >= 0) {
                        salt = salt << 6 | thisBytes;
                        prevBytes++;
                    } else if (thisBytes == -2) {
                        // A -2 after two characters: their 12 bits hold one byte, the low 4 bits
                        // are dropped, and a second -2 is expected next.
                        decBytes[decodeCursor++] = (byte)(salt >> 4);
                        prevBytes = 4;
                    } else if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                case 3:
                    if (thisBytes >= 0) {
                        salt = salt << 6 | thisBytes;
                        decBytes[decodeCursor + 2] = (byte) salt;
                        decBytes[decodeCursor + 1] = (byte)(salt >> 8);
                        decBytes[decodeCursor    ] = (byte)(salt >> 16);
                        decodeCursor += 3;
                        prevBytes = 0;
                    } else if (thisBytes == -2) {
                        // A -2 after three characters: 18 bits hold two bytes, and the low 2 bits
                        // are dropped.
                        decBytes[decodeCursor + 1] = (byte)(salt >> 2);
                        decBytes[decodeCursor    ] = (byte)(salt >> 10);
                        decodeCursor += 2;
                        prevBytes = 5;
                    } else if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                case 4:
                    if (thisBytes == -2) {
                        prevBytes++;
                    } else if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                case 5:
                    // After complete padding only skippable -1 entries may follow.
                    if (thisBytes != -1) {
                        throw new IllegalArgumentException("bad base-64");
                    }
                    break;
                default:
                    break;
            }
        }
        // Input ending mid-group: one leftover character or a lone -2 cannot form a byte and is
        // rejected, while two or three characters emit one or two bytes as if padded.
        switch (prevBytes) {
            case 1:
            case 4:
                throw new IllegalArgumentException("bad base-64");
            case 2:
                decBytes[decodeCursor++] = (byte)(salt >> 4);
                break;
            case 3:
                decBytes[decodeCursor++] = (byte)(salt >> 10);
                decBytes[decodeCursor++] = (byte)(salt >> 2);
                break;
            default:
                break;
        }
        // When the bound was met exactly, the buffer is returned without copying.
        if (decodeCursor == decBytes.length) return decBytes;
        decLength = decodeCursor;
        byte[] out = new byte[decLength];
        System.arraycopy(decBytes, 0, out, 0, decLength);
        return out;
    }
}
