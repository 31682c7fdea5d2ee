/*
 * Drives the audio recorder end to end through the test console, where each command is a channel
 * name, a method and a JSON argument. reply turns the console's last output line into a comparable
 * value. The first test goes through stop, record, pause and record again while feeding microphone
 * bytes. It then parses the written file frame by frame, checks that the payloads equal those
 * bytes, and repeats with an HE-AAC stereo start. waitForState polls so the test can wait for
 * pause and resume to show in the state. The other tests cover an AAC format for a mode with no
 * profile, and the starts the recorder refuses.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import com.app.heygo.start.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import media.aac.AacFormatProvider;
import media.config.AudioConfig;
import media.config.AudioMode;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio recorder through its channel, with the start's microphone and AAC encoder. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    /**
     * Every command starts with this channel name; the method and a JSON object follow after
     * spaces.
     */
    private static final String CHANNEL = "com.app.heygo/audio_recorder";

    /**
     * Only the last output line is read, so earlier lines a command prints are ignored. A success
     * value keeps its JSON type (a string, or JSONObject.NULL), and an error becomes "error:" plus
     * the first element of the error array, so assertEquals compares both kinds as plain values.
     */
    private static Object reply(Console console, String line) throws Exception {
        List<String> out = console.execute(line);
        JSONObject reply = new JSONObject(out.get(out.size() - 1));
        return reply.has("success") ? reply.get("success") : "error:" + reply.getJSONArray("error").getString(0);
    }

    /**
     * Polls up to 200 times with 10 ms of idle between polls, about 2 s of looper time. It then
     * asserts once more, so a state that never arrives fails showing the last state seen.
     */
    private static void waitForState(Console console, String state) throws Exception {
        for (int i = 0; i < 200 && !state.equals(reply(console, CHANNEL + " state {}")); i++) {
            console.idleFor(10);
        }
        assertEquals(state, reply(console, CHANNEL + " state {}"));
    }

    @Test
    public void recordingWritesTheEncoderOutputAsAdtsFramesThroughItsStates() throws Exception {
        Console console = Console.launch();
        // A freshly launched console has no recording, so state already answers stop.
        assertEquals("stop", reply(console, CHANNEL + " state {}"));
        // The 6000 bytes follow (byte)(i * 7); for example, i = 40 gives 280, which wraps to 24
        // (0x18). Each byte is also written as two lowercase hex digits for the microphone
        // command.
        byte[] samples = new byte[6000];
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7);
            hex.append(String.format("%02x", samples[i] & 0xff));
        }
        // start answers the absolute path of the file it writes, which ends in the relative path
        // it was given.
        String path = (String) reply(console, CHANNEL + " start {\"path\":\"rides/run1.aac\"}");
        assertTrue(path.endsWith("/rides/run1.aac"));
        assertEquals("record", reply(console, CHANNEL + " state {}"));
        // Pause is requested and then awaited, and the microphone bytes are fed while paused; the
        // file check below still expects every one of them.
        reply(console, CHANNEL + " pause {}");
        waitForState(console, "pause");
        console.execute("microphone {\"$bytes\":\"" + hex + "\"}");
        reply(console, CHANNEL + " resume {}");
        waitForState(console, "record");
        // 300 ms of idle lets the fed bytes reach the file before stop.
        console.idleFor(300);
        assertEquals(path, reply(console, CHANNEL + " stop {}"));
        assertEquals("stop", reply(console, CHANNEL + " state {}"));

        byte[] file = Files.readAllBytes(Path.of(path));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Steps from frame to frame by each header's own length, so a wrong length misaligns the
        // next 0xFF check and fails.
        for (int at = 0; at < file.length; ) {
            assertEquals(0xFF, file[at] & 0xff);
            assertEquals(0xF1, file[at + 1] & 0xff);
            assertEquals("AAC-LC at 44100 Hz, mono", 0x50, file[at + 2] & 0xff);
            // The 13-bit ADTS frame length, header included, spans the low 2 bits of byte 3, all
            // of byte 4 and the top 3 bits of byte 5. The payload follows a 7-byte header. For the
            // HE frame below, 0x80, 0x01 and 0x7F give 0 << 11 | 1 << 3 | 3 = 11.
            int length = ((file[at + 3] & 0x03) << 11) | ((file[at + 4] & 0xff) << 3) | ((file[at + 5] & 0xff) >> 5);
            payload.write(file, at + 7, length - 7);
            at += length;
        }
        // The concatenated payloads must equal the fed samples byte for byte, however they were
        // split into frames.
        assertArrayEquals(samples, payload.toByteArray());

        // A second recording in the same console checks that the mode and the channel count reach
        // the frame header.
        String he = (String) reply(console, CHANNEL + " start {\"path\":\"he.aac\",\"mode\":\"AacHe\",\"channels\":2}");
        console.execute("microphone {\"$bytes\":\"00010203\"}");
        console.idleFor(300);
        assertEquals(he, reply(console, CHANNEL + " stop {}"));
        assertArrayEquals("HE-AAC framed as its LC core at 44100 Hz, stereo, one 11-byte frame",
                new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x7F, (byte) 0xFC, 0, 1, 2, 3}, Files.readAllBytes(Path.of(he)));
    }

    @Test
    public void theAacFormatForAModeWithoutAProfileIsStillMade() {
        // Pcm16bit carries no AAC profile, yet createMediaFormat still returns a format; it only
        // leaves KEY_AAC_PROFILE unset.
        MediaFormat format = new AacFormatProvider().createMediaFormat(new AudioConfig(AudioMode.Pcm16bit, 44100, 1, 128000, 0));
        assertFalse(format.containsKey(MediaFormat.KEY_AAC_PROFILE));
    }

    @Test
    public void aStartTheRecorderRefusesAnswersAnError() throws Exception {
        Console console = Console.launch();
        // Each refused start has one bad field (three channels, a mode name not handled, a sample
        // rate of 12345), and all three answer the same recorder_error code.
        assertEquals("error:recorder_error", reply(console, CHANNEL + " start {\"path\":\"three.aac\",\"channels\":3}"));
        assertEquals("error:recorder_error", reply(console, CHANNEL + " start {\"path\":\"x.aac\",\"mode\":\"Opus\"}"));
        assertEquals("error:recorder_error", reply(console, CHANNEL + " start {\"path\":\"odd.aac\",\"sampleRate\":12345}"));
        // A refused start leaves no file at its path.
        assertFalse(new File(console.activity.getFilesDir(), "odd.aac").exists());
        // stop with nothing recording answers JSON null instead of a path, and the state stays
        // stop.
        assertEquals(JSONObject.NULL, reply(console, CHANNEL + " stop {}"));
        assertEquals("stop", reply(console, CHANNEL + " state {}"));
    }
}
