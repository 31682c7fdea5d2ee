/*
 * Base64Codec's alphabet and its inverse. DECODE_TABLE gives each byte's 6-bit value, -1 for
 * whitespace that decoding skips, -2 for the '=' pad, and -3 for every other byte.
 */
package codec;

import java.util.Arrays;

public abstract class Base64Tables {
    public static final byte[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    public static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -3);
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
        DECODE_TABLE[' '] = -1;
        DECODE_TABLE['\t'] = -1;
        DECODE_TABLE['\n'] = -1;
        DECODE_TABLE['\r'] = -1;
        DECODE_TABLE['='] = -2;
    }
}
