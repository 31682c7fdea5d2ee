/*
 * Robolectric tests for several small helpers, each exercised on its own. They cover header
 * building with validation, lenient formatting and byte escaping, and JSON merging. They also
 * cover XOR decoding through an okio cursor, thread naming by TaskThreadFactory, and reader
 * selection by AdapterFactory. ShadowLog captures Android log output so the thread factory's log
 * line can be checked.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.tasks2.TaskThreadFactory;
import app.util2.AdapterFactory;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import reader.DateFieldReader;
import reader.EnumFieldReader;
import reader.ExactTypeFieldReader;
import reader.IntegerFieldReader;
import reader.ObjectFieldReader;
import setter.FieldSetter;

/** The small utilities: headers, formatting, JSON merging, XOR over a buffer, threads, readers. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void headersAreTrimmedAndCheckedPairByPair() {
        // Spaces and the tab are trimmed from both name and value. Okhttp looks headers up
        // case-insensitively, so "accept" finds "Accept".
        Headers headers = HeaderValidation.headersOf(" Accept ", " text/plain\t", "X-Id", "7");
        assertEquals("text/plain", headers.get("accept"));
        assertEquals(2, headers.size());
        // The message gives the offending character in hex, its index within the trimmed name, and
        // the name itself.
        assertEquals("Unexpected char 0x20 at 1 in header name: a b",
                assertThrows(IllegalArgumentException.class, () -> HeaderValidation.headersOf("a b", "v")).getMessage());
        // For Authorization the message names only the header, and the value is not repeated.
        assertEquals("Unexpected char 0x0a at 1 in Authorization value",
                assertThrows(IllegalArgumentException.class, () -> HeaderValidation.headersOf("Authorization", "a\nb")).getMessage());
        // A single argument cannot form a name-value pair, so it is refused.
        assertThrows(IllegalArgumentException.class, () -> HeaderValidation.headersOf("odd"));
    }

    @Test
    public void lenientFormatFillsPlaceholdersAndListsTheRest() {
        // There is one placeholder, so the unused argument 2 is appended in brackets.
        assertEquals("a 1 b [2]", LenientFormatter.lenientFormat("a %s b", 1, 2));
        // A "%s" inside an argument is not expanded again, and null is printed as "null".
        assertEquals("%s and null", LenientFormatter.lenientFormat("%s and %s", "%s", null));
        Object broken = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // When toString throws, a marker ending with the exception class replaces the argument
        // instead of the exception propagating.
        assertTrue(LenientFormatter.lenientFormat("%s", broken).endsWith(" threw java.lang.IllegalStateException>"));
        // The quote and newline are backslash-escaped, and the bytes 0xC8 and 0 become the
        // three-digit octal escapes \310 and \000.
        assertEquals("\\\"a\\n\\310\\000", ByteEscaper.escapeBytes(new com.google.android.gms.internal.play_billing.e2_2(new byte[] {'"', 'a', '\n', (byte) 0xC8, 0})));
    }

    @Test
    public void jsonMergeLetsTheSecondObjectWin() throws Exception {
        // Both objects contain "b", and the second object's value, 2, wins.
        JSONObject merged = JsonMerger.merge(new JSONObject("{\"a\":1,\"b\":1}"), new JSONObject("{\"b\":2}"));
        assertEquals(1, merged.getInt("a"));
        assertEquals(2, merged.getInt("b"));
        // A null first argument acts as an empty object, so the result is the second object's
        // contents.
        assertEquals(1, JsonMerger.merge(null, merged).getInt("a"));
        // A null value removes the key rather than storing a null.
        JsonMerger.putOrRemove(merged, "a", null);
        assertFalse(merged.has("a"));
    }

    @Test
    public void xorOverAReadWriteCursorCarriesTheKeyAcrossSegments() {
        // 20000 bytes spans several 8192-byte okio segments. The key position must carry across
        // them: 8192 mod 3 is 2, so the second segment starts on key[2].
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] key = {1, 2, 3};
        Buffer buffer = new Buffer().write(data);
        // Try-with-resources closes the cursor before the buffer is read back; an open cursor
        // still holds the buffer.
        try (Buffer.UnsafeCursor cursor = buffer.readAndWriteUnsafe(new Buffer.UnsafeCursor())) {
            // seek(0) places the cursor on the first segment before decoding starts.
            cursor.seek(0);
            XorDecoderKt.xorDecode(cursor, key);
        }
        byte[] xored = buffer.readByteArray();
        for (int i = 0; i < data.length; i++) {
            // Byte i is XORed with key[i mod 3], whichever segment it lies in.
            assertEquals((byte) (data[i] ^ key[i % 3]), xored[i]);
        }
    }

    @Test
    public void threadFactoryNamesItsThreadsByKind() {
        TaskThreadFactory counted = new TaskThreadFactory();
        // The counter belongs to this factory instance and starts at 1.
        assertEquals("MspTaskHelper NEW #1", counted.newThread(() -> { }).getName());
        assertEquals("MspTaskHelper NEW #2", counted.newThread(() -> { }).getName());
        // Creating the factory logs its settings under the TaskHelper tag.
        assertTrue(ShadowLog.getLogsForTag("TaskHelper").stream().anyMatch(l -> l.msg.equals("newThread create coreSize=4 kat=2")));
        // This constructor gives the thread exactly the supplied name and marks it as a daemon.
        Thread daemon = new TaskThreadFactory("carrier", 1).newThread(() -> { });
        assertEquals("carrier", daemon.getName());
        assertTrue(daemon.isDaemon());
        assertThrows(ClassCastException.class, () -> new TaskThreadFactory(new AtomicInteger(), 0).newThread(() -> { }));
    }

    @Test
    public void adapterFactoryPicksTheReaderForTheFieldClass() {
        FieldSetter setter = (target, value) -> { };
        // The reader is chosen by field class: Integer, GregorianCalendar, an enum, Locale, and
        // finally Number, which falls back to the general object reader.
        assertTrue(AdapterFactory.createAdapter("n", Integer.class, setter) instanceof IntegerFieldReader);
        assertEquals(0, ((DateFieldReader) AdapterFactory.createAdapter("d", GregorianCalendar.class, setter)).getKind());
        assertTrue(AdapterFactory.createAdapter("u", TimeUnit.class, setter) instanceof EnumFieldReader);
        assertTrue(AdapterFactory.createAdapter("l", Locale.class, setter) instanceof ExactTypeFieldReader);
        assertTrue(AdapterFactory.createAdapter("o", Number.class, setter) instanceof ObjectFieldReader);
        // The setter is passed through unchanged, even for a primitive field class.
        assertSame(setter, AdapterFactory.createAdapter("i", int.class, setter).getSetter());
    }
}
