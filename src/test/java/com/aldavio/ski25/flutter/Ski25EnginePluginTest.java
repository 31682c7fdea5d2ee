/*
 * Drives the engine plug-in through Console.execute, sending text commands made of the channel
 * name, a method and JSON arguments, and parsing the last output line as a reply that holds either
 * "success" or an "error" array whose second element is the message. Binary commands are built as
 * little-endian buffers, sent through Console.toJson and read back with Console.fromJson. Each
 * test starts a fresh Console and works in the ski25 directory under the activity's files
 * directory. Open must copy the asset manifest there first. Recordings need a fixed order: open
 * and close the engine once, create the child directories, create the recording under an owner
 * token, then address every operation by that token.
 */
package com.aldavio.ski25.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.heygo.start.Console;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine plug-in's jobs, from the start through channel com.aldavio.ski25/engine, on the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Ski25EnginePluginTest {
    /**
     * These values match the doubles that appendFrames writes for each foot, so JSON feeds and
     * binary appends describe the same motion.
     */
    private static final String FOOT = "{\"acc\":[0,0,9.81],\"gyro\":[40,0,0],\"quat_wxyz\":[1,0,0,0]}";
    /**
     * Owner tokens are 32 lowercase hexadecimal characters; an uppercased token is refused when a
     * recording is created.
     */
    private static final String TOKEN = "00112233445566778899aabbccddeeff";
    /**
     * The token a new owner takes over with, through recovery or rollover; the old token is
     * refused afterwards.
     */
    private static final String NEXT_TOKEN = "ffeeddccbbaa99887766554433221100";
    private Console console;
    private File storage;

    @Before
    public void launch() {
        // The storage directory is not created here, so the first open in a test that skips open()
        // fails because the manifest is missing.
        console = Console.launch();
        storage = new File(console.activity.getFilesDir(), "ski25");
    }

    private JSONObject call(String method, String arguments) throws Exception {
        // Only the last output line is taken as the reply; any earlier lines are ignored.
        List<String> out = console.execute("com.aldavio.ski25/engine " + method + " " + arguments);
        return new JSONObject(out.get(out.size() - 1));
    }

    private Object success(String method, String arguments) throws Exception {
        JSONObject reply = call(method, arguments);
        // The reply text is the assertion message, so a failing call shows its error.
        assertTrue(reply.toString(), reply.has("success"));
        return reply.get("success");
    }

    private String errorMessage(String method, String arguments) throws Exception {
        JSONObject reply = call(method, arguments);
        assertTrue(reply.toString(), reply.has("error"));
        // Index 1 of the error array is the message; index 2 can carry details, such as the
        // partial feed counts read in the feeding test.
        return reply.getJSONArray("error").getString(1);
    }

    private static ByteBuffer bytes(Object json) {
        // Replies carry byte arrays, read little-endian to match the commands built here.
        return ByteBuffer.wrap((byte[]) Console.fromJson(json)).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String frames(long... timestamps) {
        StringBuilder json = new StringBuilder("{\"frames\":[");
        for (long timestamp : timestamps) {
            // A comma goes before every frame except the first, which is recognised by the
            // preceding '['; frames(1000, 1010) yields two objects joined by one comma.
            if (json.charAt(json.length() - 1) != '[') json.append(',');
            json.append("{\"timestamp_ms\":").append(timestamp).append(",\"left\":").append(FOOT).append(",\"right\":").append(FOOT).append('}');
        }
        return json.append("]}").toString();
    }

    private static String samples(String sample, int count) {
        StringBuilder json = new StringBuilder("{\"foot\":0,\"samples\":[");
        // The format string takes one %d, which receives 1000, 1001 and so on; with count 2 the
        // samples are stamped 1000 and 1001, all for foot 0.
        for (int i = 0; i < count; i++) json.append(i > 0 ? "," : "").append(String.format(sample, 1000 + i));
        return json.append("]}").toString();
    }

    private String openArguments() {
        return arguments("");
    }

    private String arguments(String more) {
        // The extra text is spliced in before the closing brace, so it must begin with a comma;
        // the empty string gives just the two paths.
        return "{\"storage_directory\":\"" + storage + "\",\"manifest_path\":\"" + new File(storage, "runtime_manifest.json") + "\"" + more + "}";
    }

    private static String hex(ByteBuffer buffer) {
        // Uses the backing array, so only heap buffers can be sent.
        return Console.toJson(buffer.array());
    }

    private static ByteBuffer layout(int size, int version) {
        // Writes the size at offset 0 and the version at offset 4; every other byte starts at
        // zero.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putInt(0, size).putInt(4, version);
    }

    private static ByteBuffer text(ByteBuffer buffer, int offset, String text) {
        // Characters are written one byte each with no terminator; the zero bytes left by
        // allocation end the string when it is read back.
        for (int i = 0; i < text.length(); i++) buffer.put(offset + i, (byte) text.charAt(i));
        return buffer;
    }

    private static String text(ByteBuffer buffer, int offset) {
        StringBuilder text = new StringBuilder();
        // Stops at the first zero byte, so the buffer must hold one after the text, or get throws
        // IndexOutOfBoundsException.
        for (int i = offset; buffer.get(i) != 0; i++) text.append((char) buffer.get(i));
        return text.toString();
    }

    private File session() {
        return new File(storage, "session");
    }

    /** The create-local arguments: a command of the given size naming the session directory and its children. */
    private String initial(int size, String token) {
        // Version 1, with the session path at offset 16, "display" at 592 and "owner" at 657; a
        // size of 728 is accepted and 727 is refused.
        ByteBuffer command = text(text(text(layout(size, 1), 16, session().getPath()), 592, "display"), 657, "owner");
        return arguments(",\"operation\":\"create_local\",\"environment\":\"engineering\",\"command\":" + hex(command)
            + ",\"owner_token\":\"" + token + "\"");
    }

    /** An engine opened once (which writes the session namespace) and closed, and the recording's directories. */
    private void prepareRecording() throws Exception {
        // Opening writes session_namespace.bin, which a later test reads back. The engine is then
        // closed, and the four child directories are made: display and owner for creation, boot
        // and next for rollover.
        open();
        success("close", "{}");
        for (String child : new String[] {"display", "owner", "boot", "next"}) new File(session(), child).mkdirs();
    }

    private void createRecording() throws Exception {
        prepareRecording();
        success("recordingInitial", initial(728, TOKEN));
    }

    private Object recording(String token, String operation, String more) throws Exception {
        // The extra text, starting with a comma, carries operation-specific fields such as a
        // command.
        return success("recordingRecovery", "{\"owner_token\":\"" + token + "\",\"operation\":\"" + operation + "\"" + more + "}");
    }

    /** Epoch operation op of run 7 at the stream epoch. */
    private ByteBuffer epoch(int op, int epoch, long timestampMs) throws Exception {
        // Version 2, with run 7 at offset 8, the stream epoch at 16, the operation at 20, the
        // timestamp at 24 and 1 at 32.
        ByteBuffer command = layout(48, 2).putLong(8, 7).putInt(16, epoch).putInt(20, op).putLong(24, timestampMs).putInt(32, 1);
        return bytes(recording(TOKEN, "epoch", ",\"command\":" + hex(command)));
    }

    /** The 40-byte lane command of run 7. */
    private static String lane(int op, int count, long first, int epoch) {
        // Version 1, with the operation at offset 8, a count at 12, run 7 at 16, the first sample
        // index at 24 and the epoch at 32.
        return ",\"command\":" + hex(layout(40, 1).putInt(8, op).putInt(12, count).putLong(16, 7).putLong(24, first).putInt(32, epoch));
    }

    /** Appends frames with their phone packets, from the sample index first on. */
    private ByteBuffer appendFrames(long first, int epoch, long... timestamps) throws Exception {
        // Each frame is 168 bytes: an 8-byte timestamp followed by ten doubles per foot (three
        // acceleration, three gyro, four quaternion), 8 + 2 × 80. Each phone packet is 32 bytes, a
        // timestamp and three doubles, so three timestamps need 504 and 96 bytes.
        ByteBuffer frames = ByteBuffer.allocate(168 * timestamps.length).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer phones = ByteBuffer.allocate(32 * timestamps.length).order(ByteOrder.LITTLE_ENDIAN);
        for (long timestamp : timestamps) {
            frames.putLong(timestamp);
            for (int foot = 0; foot < 2; foot++) {
                for (double value : new double[] {0, 0, 9.81, 40, 0, 0, 1, 0, 0, 0}) frames.putDouble(value);
            }
            phones.putLong(timestamp).putDouble(0).putDouble(0).putDouble(9.81);
        }
        // The lane command carries operation 0 and count 0, while the real count travels in the
        // JSON; lane 1 takes frames.
        return bytes(recording(TOKEN, "append", lane(0, 0, first, epoch) + ",\"lane\":1,\"count\":" + timestamps.length
            + ",\"samples\":" + hex(frames) + ",\"phones\":" + hex(phones)));
    }

    /** A recording whose run 7 began at stream epoch 1 with three frames. */
    private void recordRun() throws Exception {
        // The plan is staged first, then epoch operation 1 opens stream epoch 1 at 1000, then
        // frames fill sample indices 0, 1 and 2.
        createRecording();
        recording(TOKEN, "stagePlan", ",\"turn_metrics\":[{\"id\":\"tempo\",\"version\":\"1.0.0\"}]");
        epoch(1, 1, 1000);
        appendFrames(0, 1, 1000, 1010, 1020);
    }

    private ByteBuffer recordingEvents(String operation, String more) throws Exception {
        JSONObject reply = (JSONObject) success("recordingEvents", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"" + operation + "\"" + more + "}");
        // Lookup replies carry a "lookup" field and every other operation a "headers" field, so
        // one helper reads both.
        return bytes(reply.get(reply.has("lookup") ? "lookup" : "headers"));
    }

    private void open() throws Exception {
        storage.mkdirs();
        try (InputStream manifest = console.activity.getAssets().open("runtime_manifest.json")) {
            // Replacing any existing file lets a test open again after closing.
            Files.copy(manifest, new File(storage, "runtime_manifest.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(JSONObject.NULL, success("open", openArguments()));
    }

    private void openAndBeginRun() throws Exception {
        open();
        // A plan must be configured before beginRun, which is otherwise refused.
        success("configure", "{\"turn_metrics\":[{\"id\":\"tempo\",\"version\":\"1.0.0\"}]}");
        success("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}");
    }

    @Test
    public void diagnosticsAnswerBuildStatusSnapshotAndCallTimings() throws Exception {
        // Status answers even before the engine is opened.
        assertEquals("ENGINEERING_ONLY", ((JSONObject) success("status", "{}")).getString("build_flavor"));
        JSONObject before = (JSONObject) success("copyEngineStatus", "{}");
        // Before open the engine status has capture status -19 and no snapshot; after open and a
        // two-frame feed the snapshot's long at offset 40 is 2.
        assertEquals(-19, before.getInt("capture_status"));
        assertTrue(before.isNull("snapshot"));
        open();
        success("feed", frames(1000, 1010));
        JSONObject after = (JSONObject) success("copyEngineStatus", "{}");
        assertEquals(0, after.getInt("capture_status"));
        assertEquals(2, bytes(after.get("snapshot")).getLong(40));
        JSONArray timings = (JSONArray) success("copyCallTimings", "{}");
        assertEquals(3, timings.length());
        // A second read right after the first is empty, so reading the call timings drains them.
        assertEquals(0, ((JSONArray) success("copyCallTimings", "{}")).length());
    }

    @Test
    public void engineOpensInItsStorageDirectoryConfiguresAndCloses() throws Exception {
        // The manifest has not been copied yet, so open is refused.
        assertEquals("private storage/manifest missing", errorMessage("open", openArguments()));
        open();
        byte[] namespace = Files.readAllBytes(new File(storage, "session_namespace.bin").toPath());
        assertEquals(16, namespace.length);
        assertEquals(JSONObject.NULL, success("configure", "{\"run_metrics\":[{\"id\":\"distance\",\"version\":\"1\"}]}"));
        // A second open while the engine is already open is refused.
        assertEquals("native status -17 reason 0", errorMessage("open", openArguments()));
        success("close", "{}");
        assertEquals("engine not open", errorMessage("copyGpsState", "{}"));
        open();
        StringBuilder hex = new StringBuilder();
        for (byte b : namespace) hex.append(String.format("%02x", b));
        // After closing and reopening, the segment status reports the same 16 bytes as lowercase
        // two-digit hexadecimal, byte 0x0a giving "0a", so the namespace file is read again rather
        // than replaced.
        assertEquals(hex.toString(), ((JSONObject) success("copySegmentStatus", "{}")).getString("session_namespace"));
    }

    @Test
    public void runBeginsAfterAPlanAndEnds() throws Exception {
        open();
        // This is the same begin-without-a-plan refusal that the processor test names
        // plan_not_configured.
        assertEquals("native status -17 reason 3", errorMessage("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}"));
        success("configure", "{\"turn_metrics\":[{\"id\":\"tempo\",\"version\":\"1.0.0\"}]}");
        success("beginRun", "{\"start_timestamp_ms\":1000,\"run_id\":7,\"calibration_epoch\":1}");
        assertEquals(1, ((JSONObject) success("copySegmentStatus", "{}")).getInt("session_state"));
        // While run 7 is in progress, beginning run 8 is refused.
        assertEquals("native status -17 reason 2", errorMessage("beginRun", "{\"start_timestamp_ms\":2000,\"run_id\":8,\"calibration_epoch\":1}"));
        assertEquals(JSONObject.NULL, success("endRun", "{\"reason\":2}"));
        JSONObject status = (JSONObject) success("copySegmentStatus", "{}");
        assertEquals(0, status.getInt("session_state"));
        // Ending the run returns the session state to 0 and closes exactly one segment.
        assertEquals(1, status.getInt("closed_segment_count"));
    }

    @Test
    public void feedingCountsWhatIsFedAndRejectsOutOfOrderInput() throws Exception {
        openAndBeginRun();
        JSONObject fed = (JSONObject) success("feed", frames(1000, 1010));
        assertEquals(2, fed.getInt("consumed_count"));
        // 1005 is earlier than 1020, so the call errors after consuming only the first frame, and
        // its details report reject reason 1.
        JSONArray rejected = call("feed", frames(1020, 1005)).getJSONArray("error");
        assertEquals(1, rejected.getJSONObject(2).getInt("consumed_count"));
        assertEquals(1, rejected.getJSONObject(2).getInt("reject_reason"));
        success("feedBaro", "{\"samples\":[{\"timestamp_ms\":1000,\"pressure_hpa\":800.0}]}");
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0,\"speed_mps\":8.0}]}");
        JSONObject travel = (JSONObject) success("copyRunTravelStats", "{}");
        assertEquals(1, travel.getInt("baro_count"));
        assertEquals(1, travel.getInt("gps_count"));
        assertEquals(8.0, travel.getDouble("max_speed_mps"), 0);
        // The input timestamp is 1020, so the frame accepted before the rejection still counts.
        assertEquals(1020, travel.getLong("input_timestamp_ms"));
    }

    @Test
    public void wearMonitorCollectsAWindowPerFinish() throws Exception {
        open();
        success("setWearMonitor", "{\"enabled\":true}");
        // Two barometer samples at 900 hPa, stamped 1000 and 1001, for foot 0.
        success("feedWearBaro", samples("{\"timestamp_ms\":%d,\"pressure_hpa\":900.0}", 2));
        success("finishWearMonitor", "{}");
        JSONObject monitor = (JSONObject) success("copyWearMonitor", "{\"capacity\":4,\"after_seq\":0}");
        // Finishing produces one window: the status's int at offset 8 is 1, and the 64-byte event
        // buffer holds it, with 2 samples at offset 8 and 900.0 at offset 32.
        assertEquals(1, bytes(monitor.get("status")).getInt(8));
        ByteBuffer window = bytes(monitor.get("events"));
        assertEquals(64, window.capacity());
        assertEquals(2, window.getInt(8));
        assertEquals(900.0, window.getDouble(32), 0);
    }

    @Test
    public void eventsArePolledDecodedAndAcknowledged() throws Exception {
        openAndBeginRun();
        JSONObject started = ((JSONArray) success("pollEvents", "{}")).getJSONObject(0);
        assertEquals("run_started", started.getString("kind"));
        assertEquals(7, started.getLong("run_id"));
        // An acknowledged event answers JSON null.
        assertEquals(JSONObject.NULL, success("ackEvent", "{\"event_id\":" + started.getLong("event_id") + "}"));
        success("endRun", "{\"reason\":2}");
        JSONObject finalized = ((JSONArray) success("pollEvents", "{}")).getJSONObject(0);
        assertEquals("run_finalized", finalized.getString("kind"));
        // The close reason is the 2 passed to endRun.
        assertEquals(2, finalized.getInt("close_reason"));
        assertEquals(0, ((JSONArray) success("pollEvents", "{}")).length());
        // Acknowledging an event id that was never issued fails with status -13 rather than being
        // ignored.
        assertEquals("ack failed: -13", errorMessage("ackEvent", "{\"event_id\":99}"));
    }

    @Test
    public void liveReadOutsFollowWhatWasFed() throws Exception {
        openAndBeginRun();
        success("feed", frames(1000, 1010, 1020));
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0},"
            + "{\"timestamp_ms\":2000,\"latitude_deg\":47.001,\"longitude_deg\":11.0}]}");
        JSONObject latest = ((JSONObject) success("copyLatestSkiingProbability", "{}")).getJSONArray("samples").getJSONObject(0);
        // Three frames occupy indices 0, 1 and 2, so a page from index 1 with room for four holds
        // 2 points and the next page starts at 3.
        JSONObject page = (JSONObject) success("copySkiingProbabilities", "{\"epoch\":1,\"index\":1,\"capacity\":4}");
        assertEquals(2, page.getInt("count"));
        assertEquals(3, page.getLong("next_index"));
        // The latest point is the page's last, the sample at 1020.
        assertEquals(1020, latest.getLong("timestamp_ms"));
        assertEquals(page.getJSONArray("samples").getJSONObject(1).toString(), latest.toString());
        assertTrue(latest.getDouble("probability") > 0 && latest.getDouble("probability") < 1);
        // The quality buffer's long at offset 16 and the segment status's input end both equal the
        // three frames fed.
        assertEquals(3, bytes(((JSONObject) success("copyLocalCalibrationQuality", "{}")).get("quality")).getLong(16));
        assertEquals(2, ((JSONObject) success("copyGpsState", "{}")).getInt("sample_count"));
        assertEquals(3, ((JSONObject) success("copySegmentStatus", "{}")).getLong("input_end_exclusive"));
        JSONObject observation = (JSONObject) success("copyCalibrationObservation", "{}");
        // The run id comes back as a JSON string, not a number.
        assertEquals("7", observation.getString("run_id"));
        assertEquals(1020, observation.getLong("input_last_timestamp_ms"));
        // Back to the start: twice the distance, however it is measured.
        double there = ((JSONObject) success("copyRunTravelStats", "{}")).getDouble("distance_m");
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":3000,\"latitude_deg\":47.0,\"longitude_deg\":11.0}]}");
        assertTrue(there > 0);
        // The third fix returns to the first position, so the new leg equals the first and the
        // distance doubles, within 1e-9.
        assertEquals(2 * there, ((JSONObject) success("copyRunTravelStats", "{}")).getDouble("distance_m"), 1e-9);
    }

    @Test
    public void completeRunResultIsCollectedAndAcknowledged() throws Exception {
        openAndBeginRun();
        success("feed", frames(1000, 1010, 1020));
        success("feedGps", "{\"samples\":[{\"timestamp_ms\":1000,\"latitude_deg\":47.0,\"longitude_deg\":11.0,\"speed_mps\":8.0}]}");
        // Before the run ends, collecting answers JSON null instead of an error.
        assertEquals(JSONObject.NULL, success("collectCompleteRunResult", "{}"));
        success("endRun", "{\"reason\":2}");
        JSONObject result = (JSONObject) success("collectCompleteRunResult", "{}");
        assertEquals(7, result.getLong("run_id"));
        assertEquals(3, result.getJSONArray("segments").getJSONObject(0).getLong("end_exclusive_sample_index"));
        assertEquals(8.0, result.getJSONArray("gps_samples").getJSONObject(0).getDouble("speed_mps"), 0);
        // After this acknowledgement the result is not collected again.
        success("ackCompleteRunResult", "{\"result_id\":" + result.getLong("result_id") + "}");
        assertEquals(JSONObject.NULL, success("collectCompleteRunResult", "{}"));
    }

    @Test
    public void badArgumentsAnswerAnError() throws Exception {
        openAndBeginRun();
        // The message names the offending argument: capacity is missing here, and 9 is refused as
        // an end reason.
        assertEquals("capacity", errorMessage("copySkiingProbabilities", "{\"epoch\":1,\"index\":0}"));
        assertEquals("reason", errorMessage("endRun", "{\"reason\":9}"));
        // An event id of 0 is refused as an argument, unlike the unknown id 99 acknowledged
        // earlier, which fails with a native status.
        assertEquals("event_id", errorMessage("ackEvent", "{\"event_id\":0}"));
        // 4097 samples exceed the barometer batch bound, and 4097 frames likewise exceed the frame
        // bound.
        assertEquals("baro batch bound", errorMessage("feedBaro", samples("{\"timestamp_ms\":%d,\"pressure_hpa\":900.0}", 4097)));
        long[] timestamps = new long[4097];
        for (int i = 0; i < timestamps.length; i++) timestamps[i] = 2000 + i;
        assertEquals("frame batch bound", errorMessage("feed", frames(timestamps)));
        // The refused calls leave the run in progress.
        assertEquals(1, ((JSONObject) success("copySegmentStatus", "{}")).getInt("session_state"));
    }

    @Test
    public void recordingIsCreatedLocallyFromItsCommandAndOwnerToken() throws Exception {
        prepareRecording();
        // A command one byte short of 728, or an uppercased token, is refused before creation.
        assertEquals("Failed requirement.", errorMessage("recordingInitial", initial(727, TOKEN)));
        assertEquals("Failed requirement.", errorMessage("recordingInitial", initial(728, TOKEN.toUpperCase())));
        ByteBuffer created = bytes(success("recordingInitial", initial(728, TOKEN)));
        // The reply's int at offset 0 is 128, and its owner child name starts at offset 24.
        assertEquals(128, created.getInt(0));
        assertEquals("owner", text(created, 24));
        assertEquals("native status -17 reason 0", errorMessage("recordingInitial", initial(728, TOKEN)));
        // While the recording exists, a second creation and a plain feed are both refused.
        assertEquals("native status -17 reason 0", errorMessage("feed", frames(1000)));
        recording(TOKEN, "close", "");
        JSONObject descriptor = (JSONObject) success("readRecordingDescriptor",
            "{\"storage_directory\":\"" + storage + "\",\"recording_directory\":\"" + session() + "\"}");
        assertEquals(0, descriptor.getInt("status"));
        // After closing, the descriptor read from the directory carries the same long at offset 8
        // as the creation reply.
        assertEquals(created.getLong(8), bytes(descriptor.get("descriptor")).getLong(8));
    }

    @Test
    public void closedRecordingIsFoundInspectedAndRecovered() throws Exception {
        recordRun();
        recording(TOKEN, "close", "");
        // The query is 656 zero bytes.
        String query = ",\"recording_directory\":\"" + session() + "\",\"query\":" + hex(ByteBuffer.allocate(656));
        assertEquals("owner", text(bytes(success("locateRecordingOwner", arguments(query))), 24));
        ByteBuffer history = bytes(success("inspectRecordingHistory", arguments(query + ",\"owner_child\":\"owner\"")));
        // The history shows run 7 at offset 96 and 3 at offset 112, the three frames recorded.
        assertEquals(7, history.getLong(96));
        assertEquals(3, history.getLong(112));
        assertEquals(0, history.getInt(136));
        // Recovery through the display child is refused; only the owner child opens it, here under
        // the new token.
        assertEquals("native status -13 reason 0", errorMessage("openRecordingRecovery",
            arguments(query + ",\"owner_child\":\"display\",\"owner_token\":\"" + NEXT_TOKEN + "\"")));
        success("openRecordingRecovery", arguments(query + ",\"owner_child\":\"owner\",\"owner_token\":\"" + NEXT_TOKEN + "\""));
        // Prepare reports the 3 recorded frames and finish reports run 7, both read with the new
        // token.
        assertEquals(3, bytes(recording(NEXT_TOKEN, "prepare", "")).getLong(104));
        assertEquals(7, bytes(recording(NEXT_TOKEN, "finish", "")).getLong(96));
        JSONObject status = (JSONObject) success("recordingRead", "{\"owner_token\":\"" + NEXT_TOKEN + "\",\"operation\":\"copySegmentStatus\"}");
        assertEquals(3, status.getJSONObject("snapshot").getLong("input_end_exclusive"));
    }

    @Test
    public void recordingSessionRunsItsOperations() throws Exception {
        recordRun();
        // Control operation 1 at index 2 reports 2 at offset 40 and 3 at offset 32; index 9 is
        // past the three recorded frames and is refused.
        ByteBuffer pumped = bytes(recording(TOKEN, "control", lane(1, 0, 2, 1)));
        assertEquals(2, pumped.getLong(40));
        assertEquals(3, pumped.getLong(32));
        assertEquals("native status -19 reason 0", errorMessage("recordingRecovery",
            "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"control\"" + lane(1, 0, 9, 1) + "}"));
        // A 16-byte barometer record: timestamp 1030 and a float of 900 at offset 8, appended on
        // lane 2.
        String baro = ",\"lane\":2,\"count\":1,\"samples\":" + hex(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(0, 1030).putFloat(8, 900f));
        // The same record is refused with reason 10 when the lane command starts at index 1, and
        // accepted when it starts at 0.
        assertEquals("native status -12 reason 10", errorMessage("recordingRecovery",
            "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"append\"" + lane(0, 0, 1, 1) + baro + "}"));
        assertEquals(1, bytes(recording(TOKEN, "append", lane(0, 0, 0, 1) + baro)).getLong(24));
        // A 56-byte GPS record on lane 3, holding timestamp 1030, latitude 47 and longitude 11.
        ByteBuffer gps = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN).putLong(0, 1030).putDouble(8, 47).putDouble(16, 11);
        assertEquals(1, bytes(recording(TOKEN, "append", lane(0, 0, 0, 1) + ",\"lane\":3,\"count\":1,\"samples\":" + hex(gps))).getLong(24));
        // Epoch operation 2 moves to stream epoch 2 at 1030, and the frame at index 3 in that
        // epoch brings the count reported at offset 48 to 4.
        assertEquals(1, epoch(2, 2, 1030).getLong(40));
        assertEquals(4, appendFrames(3, 2, 1040).getLong(48));
        recording(TOKEN, "setWearMonitor", ",\"enabled\":true");
        recording(TOKEN, "feedWearBaro", ",\"foot\":1,\"samples\":[{\"timestamp_ms\":1040,\"pressure_hpa\":900.0}]");
        recording(TOKEN, "finishWearMonitor", "");
        // Bootstrap step 1 carries 1 at offset 24 and 2 at offset 36; the following steps 3, 4 and
        // 7 carry epoch 2 at offset 32, and only step 7 reports 2 at offset 40.
        String bootstrap = ",\"command\":" + hex(layout(40, 1).putInt(8, 1).putLong(16, 7).putLong(24, 1).putInt(36, 2));
        assertEquals(1, bytes(recording(TOKEN, "bootstrap", bootstrap)).getInt(36));
        for (int step : new int[] {3, 4, 7}) {
            bootstrap = ",\"command\":" + hex(layout(40, 1).putInt(8, step).putLong(16, 7).putInt(32, 2));
            assertEquals(step == 7 ? 2 : 0, bytes(recording(TOKEN, "bootstrap", bootstrap)).getLong(40));
        }
        // Operation 3 ends the lane at index 4 in epoch 2 with end reason 3.
        ByteBuffer ended = bytes(recording(TOKEN, "end", lane(3, 0, 4, 2) + ",\"end_reason\":3"));
        assertEquals(0, ended.getInt(24));
        assertEquals(1, ended.getLong(96));
        // A 208-byte command naming "boot" at offset 72 and "next" at offset 137, the two
        // directories made by prepareRecording.
        ByteBuffer rollover = text(text(layout(208, 1), 72, "boot"), 137, "next");
        ByteBuffer rolled = bytes(recording(TOKEN, "rollover", ",\"next_owner_token\":\"" + NEXT_TOKEN + "\",\"command\":" + hex(rollover)));
        assertEquals(2, rolled.getLong(16));
        assertEquals("next", text(rolled, 24));
        // After rollover the old token no longer controls the recording.
        assertEquals("native status -17 reason 0", errorMessage("recordingRecovery", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"stagePlan\"}"));
        JSONObject monitor = (JSONObject) success("recordingRead",
            "{\"owner_token\":\"" + NEXT_TOKEN + "\",\"operation\":\"copyWearMonitor\",\"capacity\":1,\"after_seq\":0}");
        assertEquals(1, bytes(monitor.getJSONObject("snapshot").get("events")).getInt(12));
        recording(NEXT_TOKEN, "close", "");
        // Once the new owner closes the recording, a plain engine open succeeds again.
        assertEquals(JSONObject.NULL, success("open", openArguments()));
    }

    @Test
    public void recordingOwnerReadsEachSnapshot() throws Exception {
        recordRun();
        String[] reads = {"copyRunTravelStats", "copySegmentStatus", "copyGpsState", "copySkiingProbabilities",
            "copyLatestSkiingProbability", "copyCalibrationObservation", "copyLocalCalibrationQuality", "copyWearMonitor",
            "copyRecordingBarometerState", "copyRecordingLocalDiagnostics"};
        // One argument string carries every field that any of the reads needs, and each read takes
        // the fields it uses.
        String more = ",\"epoch\":1,\"index\":0,\"capacity\":4,\"after_seq\":0,\"run_id\":\"7\",\"stream_epoch\":1";
        JSONObject snapshots = new JSONObject();
        for (String read : reads) {
            JSONObject reply = (JSONObject) success("recordingRead", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"" + read + "\"" + more + "}");
            // Every read echoes the owner token it was asked with.
            assertEquals(TOKEN, reply.getString("owner_token"));
            snapshots.put(read, reply.getJSONObject("snapshot"));
        }
        assertEquals(3, snapshots.getJSONObject("copySkiingProbabilities").getInt("count"));
        assertEquals("7", snapshots.getJSONObject("copyRecordingBarometerState").getString("run_id"));
        assertEquals(3, bytes(snapshots.getJSONObject("copyRecordingLocalDiagnostics").get("diagnostics")).getLong(40));
        assertEquals(1020, snapshots.getJSONObject("copyRunTravelStats").getLong("input_timestamp_ms"));
        // A token that owns nothing still gets a success reply, with status -17 inside it rather
        // than an error.
        JSONObject refused = (JSONObject) success("recordingRead", "{\"owner_token\":\"" + NEXT_TOKEN + "\",\"operation\":\"copyGpsState\"}");
        assertEquals(-17, refused.getInt("status"));
    }

    @Test
    public void recordingEventsAreDrainedReadProjectedAndAcknowledged() throws Exception {
        recordRun();
        ByteBuffer headers = recordingEvents("headers", "");
        // One pending header fills 120 bytes, as in the processor test, with 4 at offset 24.
        assertEquals(120, headers.capacity());
        assertEquals(4, headers.getInt(24));
        // The event id is sent as a JSON string.
        String id = ",\"event_id\":\"" + headers.getLong(8) + "\"";
        assertEquals(1, recordingEvents("lookup", id).getInt(8));
        JSONObject read = (JSONObject) success("recordingEvents", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"read\"" + id + "}");
        assertEquals(7, bytes(read.get("payload")).getLong(8));
        JSONObject projected = (JSONObject) success("recordingEvents", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"project\"" + id + "}");
        assertEquals("run_started", projected.getJSONObject("decoded").getString("kind"));
        // Lookup reports 1 at offset 8 before the acknowledgement, and the acknowledgement reply
        // reports 2 there.
        assertEquals(2, recordingEvents("ack", id).getInt(8));
        // Epoch operation 3 at 1030 emits an event that projects as lifecycle with action 3, the
        // operation given.
        epoch(3, 1, 1030);
        headers = recordingEvents("headers", "");
        projected = (JSONObject) success("recordingEvents", "{\"owner_token\":\"" + TOKEN + "\",\"operation\":\"project\",\"event_id\":\""
            + headers.getLong(8) + "\"}");
        assertEquals("lifecycle", projected.getJSONObject("decoded").getString("kind"));
        assertEquals(3, projected.getJSONObject("decoded").getInt("action"));
    }

    @Test
    public void recordingResultsAreCollectedReadAndAcknowledged() throws Exception {
        recordRun();
        String results = "{\"owner_token\":\"" + TOKEN + "\",\"operation\":";
        // No result exists yet, so collect reports status -19 inside a success reply.
        assertEquals(-19, ((JSONObject) success("recordingResults", results + "\"collect\"}")).getInt("status"));
        recording(TOKEN, "end", lane(3, 0, 3, 1) + ",\"end_reason\":3");
        JSONObject collected = (JSONObject) success("recordingResults", results + "\"collect\"}");
        String id = collected.getString("result_id");
        JSONObject read = (JSONObject) success("recordingResults", results + "\"read\",\"result_id\":\"" + id + "\"}");
        // The header's int at offset 32 is the end reason 3 given above, as the processor test's
        // field at 32 held the 2 passed to endRunDetailed.
        assertEquals(3, bytes(read.get("header")).getInt(32));
        assertEquals(3, bytes(read.get("segments")).getLong(8));
        success("recordingResults", results + "\"ack\",\"result_id\":\"" + id + "\"}");
        // After the acknowledgement the result is gone and collect reports -19 again.
        assertEquals(-19, ((JSONObject) success("recordingResults", results + "\"collect\"}")).getInt("status"));
    }
}
