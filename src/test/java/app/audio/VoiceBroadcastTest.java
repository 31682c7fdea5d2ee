/*
 * Tests the voice broadcast plug-in through the console against Robolectric's audio shadows. It
 * covers availability, output volume, streamed PCM playback sessions with their completion events,
 * aborting and stopping, session matching, and how audio focus losses interact with phone calls.
 * Chunks are written on a separate writer thread, so the until helper keeps running the main
 * looper in real time until an expected completion event has been printed. advance moves the main
 * looper's clock, so that checks posted after a focus loss get to run. Replies and events are
 * split apart by the replies and events helpers, which turn each event into a comparable
 * "key=value" string.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.app.heygo.start.Console;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class VoiceBroadcastTest {
    /**
     * The trailing space lets each method name and its arguments be appended straight after the
     * channel.
     */
    private static final String METHODS = "com.app.heygo/voice_broadcast/methods ";
    private static final String COMPLETION = "com.app.heygo/voice_broadcast/completion";
    private static final String DUCKING = "com.app.heygo/voice_broadcast/ducking_focus";
    private static final String FOCUS = "com.app.heygo/voice_broadcast/focus_events";

    /** 16-bit little-endian mono PCM, a ramp of samples from the given one, as hex. */
    private static String pcm(int first, int samples) {
        StringBuilder hex = new StringBuilder();
        for (int sample = first; sample < first + samples; sample++) {
            // Low byte first; for example, sample 256 becomes "0001" and sample 1 becomes "0100".
            hex.append(String.format("%02x%02x", sample & 0xff, (sample >> 8) & 0xff));
        }
        return hex.toString();
    }

    private static String append(String sessionId, String hex) {
        return METHODS + "appendStreamChunk {\"sessionId\":\"" + sessionId + "\",\"data\":{\"$bytes\":\"" + hex + "\"}}";
    }

    /** Runs the lines and returns all they printed. */
    private static List<String> run(Console console, String... lines) throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(console.execute(line));
        }
        return out;
    }

    private static List<String> replies(List<String> lines) {
        List<String> replies = new ArrayList<>(lines);
        // This relies on printed events starting with their event key; everything else counts as a
        // reply.
        replies.removeIf(line -> line.startsWith("{\"event\""));
        return replies;
    }

    /** The events of one channel, each as "key=value" pairs of the named keys. */
    private static List<String> events(List<String> lines, String channel, String... keys) throws Exception {
        List<String> events = new ArrayList<>();
        for (String line : lines) {
            JSONObject json = new JSONObject(line);
            // optString gives "" for a line without an event key, so replies never match a
            // channel.
            if (channel.equals(json.optString("event"))) {
                StringBuilder event = new StringBuilder();
                for (String key : keys) {
                    // opt yields null for an absent key, and appending it prints "null"; this is
                    // how "reason=null" appears for a started event.
                    event.append(event.length() > 0 ? " " : "").append(key).append('=').append(json.getJSONObject("success").opt(key));
                }
                events.add(event.toString());
            }
        }
        return events;
    }

    /** Runs the main looper until the printed completion events hold the given one, however long the writer thread takes. */
    private static void until(Console console, List<String> out, String event) throws Exception {
        // The deadline is 30 seconds of real time, because the writer thread runs outside the
        // looper and may take that long.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!events(out, COMPLETION, "type", "sessionId").contains(event)) {
            assertTrue("no " + event + " in " + out, System.currentTimeMillis() < deadline);
            // Each pass runs the main looper once more and keeps every printed line, so later
            // checks in the test still see all of them.
            out.addAll(console.execute("wait 0"));
        }
    }

    private static AudioManager audio(Console console) {
        return (AudioManager) console.activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private static void advance(long millis) {
        // This moves the main looper's virtual clock forward, so that work posted with a delay up
        // to that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void availableWithAReadyStatus() throws Exception {
        Console console = Console.launch();
        assertEquals(List.of("{\"success\":true}"), console.execute(METHODS + "isAvailable {}"));
        JSONObject status = new JSONObject(console.execute(METHODS + "getStatus {}").get(0)).getJSONObject("success");
        assertEquals("ready", status.getString("state"));
    }

    @Test
    public void outputVolumeIsTheMusicStreamsShareOfItsMaximum() throws Exception {
        Console console = Console.launch();
        shadowOf(audio(console)).setStreamMaxVolume(15);
        audio(console).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // 6 of a maximum of 15 gives 0.4.
        assertEquals(List.of("{\"success\":0.4}"), console.execute(METHODS + "getOutputVolume {}"));
        shadowOf(audio(console)).setStreamMaxVolume(0);
        // A zero maximum yields null rather than a ratio.
        assertEquals(List.of("{\"success\":null}"), console.execute(METHODS + "getOutputVolume {}"));
    }

    @Test
    public void streamPlaysItsChunksInOrderOnTheWriterThreadAndCompletesOnceAllAreWritten() throws Exception {
        Console console = Console.launch();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        Set<String> threads = ConcurrentHashMap.newKeySet();
        CountDownLatch finished = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            threads.add(Thread.currentThread().getName());
            // A full device buffer holds up the first write until the finish has come, so the
            // others are still queued then.
            if (played.size() == 0) {
                try {
                    finished.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            played.write(bytes, 0, bytes.length);
        });
        List<String> lines = new ArrayList<>(List.of("listen " + COMPLETION + " {}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\",\"sampleRate\":16000,\"channels\":1}"));
        for (int chunk = 0; chunk < 10; chunk++) {
            lines.add(append("s1", pcm(chunk * 100, 100)));
        }
        lines.add(METHODS + "finishStreamPlayback {\"sessionId\":\"s1\"}");
        // All lines, the finish included, run before the latch opens, so the later chunks are
        // queued while the first write is held.
        List<String> out = run(console, lines.toArray(new String[0]));
        // Releasing the held write lets the writer drain the queue and end the session.
        finished.countDown();
        until(console, out, "type=ended sessionId=s1");
        // appendStreamChunk answers whether the chunk was the session's first.
        List<String> replies = new ArrayList<>(List.of("{\"success\":null}", "{\"success\":null}", "{\"success\":true}"));
        replies.addAll(Collections.nCopies(9, "{\"success\":false}"));
        replies.add("{\"success\":null}");
        assertEquals(replies, replies(out));
        assertEquals(List.of("type=started sessionId=s1 reason=null", "type=ended sessionId=s1 reason=completed"),
                events(out, COMPLETION, "type", "sessionId", "reason"));
        // The ten ramps played one after another make one ramp.
        ShortBuffer samples = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        assertEquals(1000, samples.remaining());
        for (int sample = 0; sample < 1000; sample++) {
            // Chunk c holds samples 100c to 100c+99, so the 1000 played samples run from 0 to 999
            // in order.
            assertEquals(sample, samples.get(sample));
        }
        // Every write came from the one writer thread.
        assertEquals(Set.of("app-stream-writer"), threads);
        ShadowAudioManager manager = shadowOf(audio(console));
        // The focus request made for playback is the one abandoned when it ends.
        assertEquals(manager.getLastAudioFocusRequest().audioFocusRequest, manager.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void abortAndStopEndTheStream() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + COMPLETION + " {}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\"}", append("s1", pcm(0, 160)));
        // Waiting for started makes sure s1 is playing before the aborts.
        until(console, out, "type=started sessionId=s1");
        out.addAll(run(console,
                // An abort for another session changes nothing; a blank one aborts whatever plays.
                METHODS + "abortStreamPlayback {\"sessionId\":\"s9\"}", METHODS + "abortStreamPlayback {\"sessionId\":\"s1\"}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s2\"}", METHODS + "abortStreamPlayback {}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s3\"}", METHODS + "stop {}", METHODS + "stop {}",
                append("s3", pcm(0, 160))));
        // s2 and s3 got no chunk and show no started event, yet each still ends aborted. The
        // second stop adds no further event.
        assertEquals(List.of("type=started sessionId=s1 reason=null", "type=ended sessionId=s1 reason=aborted",
                "type=ended sessionId=s2 reason=aborted", "type=ended sessionId=s3 reason=aborted"),
                events(out, COMPLETION, "type", "sessionId", "reason"));
        // A stopped stream takes no more chunks.
        assertEquals("invalid_args", new JSONObject(out.get(out.size() - 1)).getJSONArray("error").getString(0));
    }

    @Test
    public void chunksAndFinishBelongToTheCurrentSession() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + COMPLETION + " {}",
                METHODS + "startStreamPlayback {\"sessionId\":\" \"}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\",\"pcmEncoding\":\"float32\"}",
                append("s1", pcm(0, 160)),
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\"}", append("s2", pcm(0, 160)),
                METHODS + "finishStreamPlayback {\"sessionId\":\"s2\"}",
                // A new session replaces the old one without an ended event for it.
                METHODS + "startStreamPlayback {\"sessionId\":\"s2\"}", append("s1", pcm(0, 160)),
                METHODS + "finishStreamPlayback {\"sessionId\":\"s2\"}");
        List<String> errors = new ArrayList<>();
        for (String reply : replies(out)) {
            JSONObject json = new JSONObject(reply);
            errors.add(json.has("error") ? json.getJSONArray("error").getString(0) : "ok");
        }
        // In order: listen ok; blank id invalid_args; float32 unsupported_pcm; chunk for s1
        // invalid_args, since that start failed; s1 starts ok; chunk for s2 session_mismatch;
        // finish for s2 while s1 is current answers ok without ending s1; s2 starts ok; chunk for
        // s1 session_mismatch; finish for s2 ok.
        assertEquals(List.of("ok", "invalid_args", "unsupported_pcm", "invalid_args", "ok", "session_mismatch", "ok",
                "ok", "session_mismatch", "ok"), errors);
        // s2 ends completed without ever getting a chunk, and no started event appears because no
        // chunk was accepted.
        assertEquals(List.of("type=ended sessionId=s2 reason=completed"), events(out, COMPLETION, "type", "sessionId", "reason"));
    }

    @Test
    public void duckingFocusLostDuringACallIsReportedAndGivenUp() throws Exception {
        Console console = Console.launch();
        ShadowAudioManager manager = shadowOf(audio(console));
        List<String> out = run(console, "listen " + DUCKING + " {}", "listen " + FOCUS + " {}",
                METHODS + "requestDuckingFocus {\"generation\":7}");
        // The last line is the request's reply; true means focus was granted.
        assertEquals("{\"success\":true}", out.get(out.size() - 1));
        // Kept so the test can compare it with the request abandoned after the loss.
        ShadowAudioManager.AudioFocusRequest request = manager.getLastAudioFocusRequest();
        // In AudioManager, -2 is AUDIOFOCUS_LOSS_TRANSIENT and 2 is MODE_IN_CALL; the wait lets
        // the posted events print.
        out = run(console, "focus -2 2", "wait 10");
        // A loss of the ducking focus is reported on the prompt channel, with the audio mode that
        // was given.
        assertEquals(List.of("channel=prompt change=-2 action=stop_call audio_mode=2"), events(out, FOCUS, "channel", "change", "action", "audio_mode"));
        assertEquals(List.of("change=-2 generation=7"), events(out, DUCKING, "change", "generation"));
        // A loss during a call gives up the ducking focus.
        assertEquals(request.audioFocusRequest, manager.getLastAbandonedAudioFocusRequest());
        manager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // A refused request answers false.
        assertEquals(List.of("{\"success\":false}"), console.execute(METHODS + "requestDuckingFocus {\"generation\":8}"));
    }

    @Test
    public void releasedDuckingFocusDropsTheStopThatACallWouldBring() throws Exception {
        Console console = Console.launch();
        ShadowAudioManager manager = shadowOf(audio(console));
        List<String> out = run(console, "listen " + DUCKING + " {}", "listen " + FOCUS + " {}",
                METHODS + "requestDuckingFocus {\"generation\":7}");
        // Outside a call a loss only continues, and stops once a call has begun.
        console.execute("focus -1");
        audio(console).setMode(AudioManager.MODE_IN_CALL);
        // The stop_call for the loss above is expected within these 300 ms of the call starting.
        advance(300);
        out.addAll(run(console, "wait 10", METHODS + "requestDuckingFocus {\"generation\":8}"));
        audio(console).setMode(AudioManager.MODE_NORMAL);
        ShadowAudioManager.AudioFocusRequest request = manager.getLastAudioFocusRequest();
        // A second loss outside a call, and then the focus is released.
        out.addAll(run(console, "focus -1", METHODS + "releaseDuckingFocus {}"));
        assertEquals(request.audioFocusRequest, manager.getLastAbandonedAudioFocusRequest());
        audio(console).setMode(AudioManager.MODE_IN_CALL);
        // This time 1000 ms of call bring no stop, because the focus was released.
        advance(1000);
        out.addAll(console.execute("wait 10"));
        assertEquals(List.of("action=continue", "action=stop_call", "action=continue"), events(out, FOCUS, "action"));
        // Only generation 7 is reported; the loss under generation 8 gives no ducking event.
        assertEquals(List.of("generation=7"), events(out, DUCKING, "generation"));
    }

    @Test
    public void focusLostDuringACallStopsTheStream() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + COMPLETION + " {}", "listen " + FOCUS + " {}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\"}", append("s1", pcm(0, 160)));
        until(console, out, "type=started sessionId=s1");
        // A loss with mode 2 stops the stream at once, and the chunk sent afterwards is rejected.
        out.addAll(run(console, "focus -1 2", "wait 10", append("s1", pcm(0, 160))));
        assertEquals(List.of("channel=stream change=-1 action=stop_call"), events(out, FOCUS, "channel", "change", "action"));
        // The stream ends with reason call.
        assertEquals(List.of("type=started reason=null", "type=ended reason=call"), events(out, COMPLETION, "type", "reason"));
        assertEquals("invalid_args", new JSONObject(out.get(out.size() - 1)).getJSONArray("error").getString(0));
    }

    @Test
    public void focusLostOutsideACallStopsTheStreamStillPlayingOnceACallBegins() throws Exception {
        Console console = Console.launch();
        List<String> out = run(console, "listen " + COMPLETION + " {}", "listen " + FOCUS + " {}",
                METHODS + "startStreamPlayback {\"sessionId\":\"s1\"}", append("s1", pcm(0, 160)));
        until(console, out, "type=started sessionId=s1");
        console.execute("focus -2");
        // s2 replaces s1 before the call: only s2's loss stops a stream.
        out.addAll(run(console, METHODS + "startStreamPlayback {\"sessionId\":\"s2\"}", append("s2", pcm(0, 160))));
        until(console, out, "type=started sessionId=s2");
        // This is s2's own loss. The call begins 100 ms later and 900 ms more pass, 1000 ms in
        // all.
        console.execute("focus -2");
        advance(100);
        audio(console).setMode(AudioManager.MODE_IN_CALL);
        advance(900);
        out.addAll(console.execute("wait 10"));
        assertEquals(List.of("action=continue", "action=continue", "action=stop_call"), events(out, FOCUS, "action"));
        // s1, replaced before the call, never gets an ended event.
        assertEquals(List.of("type=started sessionId=s1 reason=null", "type=started sessionId=s2 reason=null",
                "type=ended sessionId=s2 reason=call"), events(out, COMPLETION, "type", "sessionId", "reason"));
    }
}
