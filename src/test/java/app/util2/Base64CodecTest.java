/*
 * Compares Base64Codec with java.util.Base64 on random data of every length from 0 to 39, then
 * checks decoding of unpadded text, text containing whitespace, and malformed text.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

/** Base64 round trips, padding, skipped whitespace and malformed input. */
public class Base64CodecTest {
    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void roundTripsEveryTailLength() {
        // A fixed seed makes the random data the same on every run.
        Random random = new Random(16);
        // Lengths 0 to 39 cover each remainder of length mod 3, and therefore every padding case,
        // many times.
        for (int length = 0; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String text = Base64Codec.encodeToString(data);
            // The encoder must produce exactly the standard padded output.
            assertEquals(Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals(data, Base64Codec.decode(ascii(text)));
        }
    }

    @Test
    public void decodesUnpaddedAndSpacedText() {
        // Missing padding is accepted: two characters decode to one byte and three characters to
        // two bytes.
        assertArrayEquals(ascii("A"), Base64Codec.decode(ascii("QQ")));
        assertArrayEquals(ascii("AB"), Base64Codec.decode(ascii("QUI")));
        // Spaces, carriage returns and newlines are skipped, including those after the padding.
        assertArrayEquals(ascii("hello"), Base64Codec.decode(ascii(" aGVs\nbG8=\r\n")));
    }

    @Test
    public void rejectsMalformedText() {
        // The inputs are: one lone character, an '@', padding after a single character, data after
        // padding, a character after a full group ending in padding, and a second group after
        // padding.
        for (String bad : new String[] {"Q", "QUJD@", "Q=", "QQ=A", "QUI=x", "QQ==QQ"}) {
            assertThrows(bad, IllegalArgumentException.class, () -> Base64Codec.decode(ascii(bad)));
        }
    }
}
