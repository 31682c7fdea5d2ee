/*
 * Tests the Opus decoder method channel end to end through the console. Sessions are created, fed
 * hex-encoded packets that each carry their own integrity evidence, then reset and disposed, while
 * a Robolectric shadow codec stands in for the platform decoder. Each test launches its own
 * console, so session ids start again from 1. The decode, verified and failed helpers build the
 * request line, the evidence and the expected error reply, and decodersConfigured counts how often
 * a codec was configured.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.app.heygo.start.Console;

import java.nio.ByteBuffer;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32C;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class OpusDecoderChannelTest {
    private static final String METHODS = "com.app.heygo/opus_decoder/methods";
    /**
     * JUnit builds a fresh test instance for each test, so this count starts at zero every time;
     * the reset test reads it to see that a second decoder was configured.
     */
    private final AtomicInteger decodersConfigured = new AtomicInteger();

    /** The platform's Opus decoder here: each packet byte becomes one 16-bit sample, that byte times 256. */
    @Before
    public void addOpusDecoder() {
        // The second buffer size is twice the first, which matches the two output bytes that each
        // input byte yields.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_OPUS, new ShadowMediaCodec.CodecConfig(512, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    // in.get() is signed, so 0x7f becomes 0x7f00 and 0xfe, read as -2, becomes
                    // -512, that is 0xfe00.
                    out.putShort((short) (in.get() << 8));
                }
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                decodersConfigured.incrementAndGet();
            }
        }));
    }

    /**
     * Returns only the first printed line. A null integrity leaves the key out of the request
     * entirely, which is how the missing-evidence case is produced.
     */
    private static String decode(Console console, int session, String hex, String integrity) throws Exception {
        List<String> out = console.execute(METHODS + " decode {\"sessionId\":" + session + ",\"data\":{\"$bytes\":\"" + hex
                + "\"}" + (integrity == null ? "" : ",\"integrity\":" + integrity) + "}");
        return out.get(0);
    }

    private static String verified(String hex, int delta) {
        CRC32C crc = new CRC32C();
        crc.update(HexFormat.of().parseHex(hex));
        // The checksum is taken over the same bytes the packet carries and cast to a signed int. A
        // nonzero delta makes the evidence wrong on purpose; delta 1 gives a value one above the
        // true checksum.
        return "{\"outcome\":\"verified\",\"crc32c\":" + ((int) crc.getValue() + delta) + "}";
    }

    private static String failed(String message) {
        // The error reply is a triple of code, message and a trailing null.
        return "{\"error\":[\"opus_decoder_failed\",\"" + message + "\",null]}";
    }

    @Test
    public void createAnswersANewSessionIdEachTime() throws Exception {
        Console console = Console.launch();
        assertEquals(List.of("{\"success\":1}"), console.execute(METHODS + " create {\"sampleRate\":16000,\"channels\":1}"));
        // An empty argument object is accepted as well, and ids keep counting within one console.
        assertEquals(List.of("{\"success\":2}"), console.execute(METHODS + " create {}"));
    }

    @Test
    public void decodeTurnsAVerifiedPacketIntoPcmAndRejectsAWrongCrc32c() throws Exception {
        Console console = Console.launch();
        console.execute(METHODS + " create {}");
        // Input 01 7f fe gives the samples 0x0100, 0x7f00 and 0xfe00. The expected PCM carries
        // each sample low byte first: 00 01, 00 7f, 00 fe.
        assertEquals("{\"success\":{\"$bytes\":\"0001007f00fe\"}}", decode(console, 1, "017ffe", verified("017ffe", 0)));
        // Only the start of the message is compared, so any text after "crc32c mismatch" is free.
        assertTrue(decode(console, 1, "017ffe", verified("017ffe", 1)).startsWith("{\"error\":[\"opus_decoder_failed\",\"crc32c mismatch"));
    }

    @Test
    public void eachFrameNeedsItsOwnIntegrityEvidence() throws Exception {
        Console console = Console.launch();
        console.execute(METHODS + " create {}");
        // The explicit non-integrity outcome decodes with no checksum at all; 05 becomes the
        // sample 0x0500, written 00 05.
        assertEquals("{\"success\":{\"$bytes\":\"0005\"}}", decode(console, 1, "05", "{\"outcome\":\"explicitNonIntegrity\"}"));
        assertEquals(failed("decode requires integrity evidence"), decode(console, 1, "05", null));
        assertEquals(failed("unsupported integrity outcome none"), decode(console, 1, "05", "{\"outcome\":\"none\"}"));
        assertEquals(failed("verified decode missing crc32c"), decode(console, 1, "05", "{\"outcome\":\"verified\"}"));
    }

    @Test
    public void resetStartsTheSessionOnAFreshDecoder() throws Exception {
        Console console = Console.launch();
        console.execute(METHODS + " create {}");
        assertEquals(1, decodersConfigured.get());
        // Reset answers the session id and configures a new decoder. The decode that follows shows
        // that the same id still works on it.
        assertEquals(List.of("{\"success\":1}"), console.execute(METHODS + " reset {\"sessionId\":1}"));
        assertEquals(2, decodersConfigured.get());
        assertEquals("{\"success\":{\"$bytes\":\"0002\"}}", decode(console, 1, "02", verified("02", 0)));
    }

    @Test
    public void disposeEndsTheSession() throws Exception {
        Console console = Console.launch();
        console.execute(METHODS + " create {}");
        assertEquals(List.of("{\"success\":true}"), console.execute(METHODS + " dispose {\"sessionId\":1}"));
        assertEquals(failed("Unknown Opus session 1"), decode(console, 1, "02", verified("02", 0)));
        // A second dispose of the same id is an error rather than a quiet success.
        assertEquals(List.of(failed("Opus session was not disposed")), console.execute(METHODS + " dispose {\"sessionId\":1}"));
    }
}
